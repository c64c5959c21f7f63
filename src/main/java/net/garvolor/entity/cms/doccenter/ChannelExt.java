/*
 * Maps the extra settings row of a channel in tq_channel_ext, keyed by the channel's id through
 * @MapsId, with a PERSIST cascade to the channel. It holds the link and template that
 * Channel.getLink and getTplChannelOrDef read, the display texts, and boolean switches. txtval is
 * transient and is not stored in this table.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The extra settings of a channel; it shares the channel's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_channel_ext")
public class ChannelExt implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "channel_id")
    private Channel channel;

    @Column(name = "img_src")
    private String imgSrc;

    /**
     * A non-empty link makes Channel.getUrl return it instead of the built address.
     */
    private String link;

    private String title;

    private String description;

    private String keywords;

    @Column(name = "tpl_channel")
    private String tplChannel;

    /**
     * The switches start false on a new instance; init() sets back to false any that became null.
     */
    @Column(name = "is_blank")
    private Boolean blank = false;

    @Column(name = "comment_control")
    private Boolean commentControl = false;

    /**
     * Channel.getStaticChannel reads this flag and treats null as false.
     */
    @Column(name = "is_static_channel")
    private Boolean staticChannel = false;

    @Column(name = "is_static_doc")
    private Boolean staticDoc = false;

    @Column(name = "updown_control")
    private Boolean updownControl = false;

    @Column(name = "is_sign")
    private Boolean sign = false;

    /** The channel's text handed in with its settings; it is kept in the channel's text (ChannelTxt). */
    @Transient
    private String txtval;

    public void init() {
        if (blank == null) {
            blank = false;
        }
        if (commentControl == null) {
            commentControl = false;
        }
        if (staticChannel == null) {
            staticChannel = false;
        }
        if (staticDoc == null) {
            staticDoc = false;
        }
        if (updownControl == null) {
            updownControl = false;
        }
        if (sign == null) {
            sign = false;
        }
    }
}
