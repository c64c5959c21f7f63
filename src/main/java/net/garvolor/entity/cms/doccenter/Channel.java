/*
 * Maps a channel row in tq_channel as a node of a tree: a parent link, children ordered by
 * priority, and a number string that spells the ids from the root. The one-to-one ext and txt rows
 * share the channel's id and are removed with it. The template selections pair each offered model
 * with a document template, which Article.getTplContentOrDef uses. The URL and path methods build
 * index-page addresses from the site and the channel path. initTreeNumber depends on the id and
 * the parent's number being set first.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** A channel of a site: a node of the channel tree that holds articles. */
@Getter
@Setter
@Entity
@Table(name = "tq_channel")
public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "channel_id")
    private Integer id;

    /**
     * Unlike parent and child, the site is serialized with the channel.
     */
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    /**
     * Hidden from JSON; getParentId exposes only its id.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "parent_id")
    private Channel parent;

    /**
     * The inverse side of parent. The LinkedHashSet keeps the priority order in which the rows are
     * loaded.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "parent")
    @OrderBy("priority asc")
    private Set<Channel> child = new LinkedHashSet<>();

    @Column(name = "channel_name")
    private String name;

    @Column(name = "channel_path")
    private String path;

    /** The tree number: the ids from the root down to this channel, each followed by "-". */
    private String number;

    /**
     * New channels start at priority 10, and init() restores 10 if this was set to null.
     */
    private Integer priority = 10;

    @Column(name = "is_alone")
    private Boolean alone = false;

    @Column(name = "is_show")
    private Boolean show = true;

    private String tag;

    @Column(name = "customid")
    private String customID;

    @Column(name = "articletype_ids")
    private String articleTypeIds;

    /**
     * The REMOVE cascade deletes the ext row when the channel is removed, and the txt row below
     * the same way.
     */
    @OneToOne(mappedBy = "channel", cascade = CascadeType.REMOVE)
    private ChannelExt ext;

    @JsonIgnore
    @OneToOne(mappedBy = "channel", cascade = CascadeType.REMOVE)
    private ChannelTxt txt;

    /**
     * Loaded eagerly with the channel and read by Article.getTplContentOrDef and getModelList.
     */
    @JsonIgnore
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "tq_chnl_tpl_selection", joinColumns = @JoinColumn(name = "chnl_id"))
    private List<ChnlTplSelection> tpls = new ArrayList<>();

    /** The channel's text as a form sends it; it is kept in the channel's text (txt). */
    @Transient
    private String txtValue;

    public Integer getParentId() {
        return parent != null ? parent.getId() : null;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getCustomId() {
        return customID;
    }

    public void setCustomId(String customId) {
        this.customID = customId;
    }

    /** The models the channel offers, in the order of its template selections. */
    public List<Model> getModelList() {
        // Gives one model per selection, duplicates included, in list order.
        List<Model> list = new ArrayList<>();
        for (ChnlTplSelection tpl : tpls) {
            list.add(tpl.getModel());
        }
        return list;
    }

    /**
     * Adds only to this side; the child's parent field, which owns the relation, is not set here.
     */
    public void addToChilds(Channel channel) {
        if (child == null) {
            child = new LinkedHashSet<>();
        }
        child.add(channel);
    }

    public void addToTpls(ChnlTplSelection tpl) {
        if (tpls == null) {
            tpls = new ArrayList<>();
        }
        tpls.add(tpl);
    }

    public String getLink() {
        return ext != null ? ext.getLink() : null;
    }

    /**
     * Gives false, never null, when there is no ext row or its flag is null.
     */
    public Boolean getStaticChannel() {
        return ext != null && Boolean.TRUE.equals(ext.getStaticChannel());
    }

    /**
     * Falls back to a fixed default template path when there is no ext row or the row names no
     * template.
     */
    public String getTplChannelOrDef() {
        return ext != null && ext.getTplChannel() != null ? ext.getTplChannel() : "/doc/channel/默认栏目页.html";
    }

    /** The address of the channel's page: its link if it has one, else its path under the site, page by page. */
    public String getUrl(Integer page) {
        if (getLink() != null && !getLink().isEmpty()) {
            return getLink();
        }
        String ctx = site != null && site.getContextPath() != null ? site.getContextPath() : "";
        // For example, context path "/cms" and path "news" give "/cms/news/index.html" for page
        // null or 1, and "/cms/news/index_2.html" for page 2.
        return ctx + "/" + path + "/index" + (page != null && page > 1 ? "_" + page : "") + ".html";
    }

    public String getUrl() {
        // A null page gives the unsuffixed index.
        return getUrl(null);
    }

    /** The file of the channel's static page, page by page. */
    public String getChannelRealPath(Integer page) {
        // Uses the site's path rather than its context path; for example, site path "main", path
        // "news" and page 3 give "/main/news/index_3.html".
        String root = site != null && site.getPath() != null ? "/" + site.getPath() : "";
        return root + "/" + path + "/index" + (page != null && page > 1 ? "_" + page : "") + ".html";
    }

    /**
     * Fills defaults only for nulls, covering values set to null after the field initializers ran.
     */
    public void init() {
        if (priority == null) {
            priority = 10;
        }
        if (alone == null) {
            alone = false;
        }
        if (show == null) {
            show = true;
        }
    }

    public void initTreeNumber() {
        // For example, a root channel with id 3 gets "3-", and its child with id 7 gets "3-7-".
        // This needs the channel's id and its parent's number set first.
        number = (parent != null && parent.getNumber() != null ? parent.getNumber() : "") + id + "-";
    }
}
