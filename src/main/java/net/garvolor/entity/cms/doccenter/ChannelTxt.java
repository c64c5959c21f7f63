/*
 * Maps the text row of a channel in tq_channel_txt, keyed by the channel's id through @MapsId. The
 * text is a large object in column txt, held in the field txtval.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The text of a channel (its single page); it shares the channel's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_channel_txt")
public class ChannelTxt implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "channel_id")
    private Channel channel;

    @Lob
    @Column(name = "txt")
    private String txtval;

    /**
     * True for null, empty or whitespace-only text.
     */
    public boolean isAllBlank() {
        return StringUtils.isBlank(txtval);
    }

    /**
     * Stores blank text as null, using the same test as isAllBlank, so both agree on what counts
     * as empty.
     */
    public void init() {
        if (StringUtils.isBlank(txtval)) {
            txtval = null;
        }
    }
}
