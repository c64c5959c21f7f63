/*
 * Builds the email view object sent to the client from a stored Email, its attachments and either
 * its organisation units or its receivers. Each static factory starts from an empty instance,
 * copies the entity's properties, then overwrites or fills the fields the copy cannot produce.
 * Receiver-based factories read the logged-in person from Y9LoginUserHolder, so their output
 * depends on who calls them. That person's own receiver entries decide the star flag, and whether
 * they own the email decides which recipient names they may see.
 */
package net.garvolor.controller.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import net.garvolor.entity.Email;
import net.garvolor.entity.EmailAttachment;
import net.garvolor.entity.EmailOrgUnit;
import net.garvolor.entity.EmailReceiver;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.util.Y9BeanUtil;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.util.HtmlUtils;

@Data
@NoArgsConstructor
public class DraftEmailDTO implements Serializable {

    private static final long serialVersionUID = -4621873510040747606L;

    private String id;

    /**
     * The three date fields are written to JSON as strings in this pattern in the GMT+8 zone, and
     * request parameters are parsed with the same pattern, so both directions use one text form.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date sendTime;

    /**
     * 发件人
     */
    private String personId;

    /**
     * 发件人名称
     */
    private String personName;

    /**
     * 邮件主题
     */
    private String subject;

    /**
     * 邮件正文
     */
    private String text;

    /**
     * 邮件正文(富文本)
     */
    private String richText;

    private boolean task;

    private boolean sms;

    private String smsContent;

    /**
     * 是否分开发送
     */
    private boolean separated;

    /**
     * 邮件类型
     */
    private Integer type;

    /**
     * 是否是发件人
     */
    private boolean owner;

    /**
     * The recipient lists start empty, so a DTO whose factory never sets them still returns an
     * empty list rather than null.
     */
    private List<EmailOrgUnitDTO> toEmailOrgUnitList = new ArrayList<>();

    private List<EmailOrgUnitDTO> ccEmailOrgUnitList = new ArrayList<>();

    private List<EmailOrgUnitDTO> bccEmailOrgUnitList = new ArrayList<>();

    /**
     * 收件人Names
     */
    private String toEmailReceiverNames;

    /**
     * 抄送人Names
     */
    private String ccEmailReceiverNames;

    /**
     * 密送人Names
     */
    private String bccEmailReceiverNames;

    /**
     * Starts empty for the same reason as the recipient lists; each factory replaces it only when
     * it is given an attachment list.
     */
    private List<EmailAttachmentDTO> emailAttachmentDTOList = new ArrayList<>();

    /**
     * 是否重要
     */
    private boolean star;

    /**
     * 邮件收发人Id
     */
    private String emailReceiverId;

    /**
     * Shortest factory: it copies properties and converts attachments with no null check, so email
     * and emailAttachmentList must be non-null. Rich text is kept exactly as copied, without the
     * unescape the other factories apply.
     */
    public static DraftEmailDTO from(Email email, List<EmailAttachment> emailAttachmentList) {
        DraftEmailDTO draftEmailDTO = new DraftEmailDTO();
        Y9BeanUtil.copyProperties(email, draftEmailDTO);
        draftEmailDTO.setEmailAttachmentDTOList(EmailAttachmentDTO.from(emailAttachmentList));
        return draftEmailDTO;
    }

    /**
     * Rebuilds a draft for editing, using organisation units rather than receivers to fill the to,
     * cc and bcc lists. A null email yields a bare DTO whose lists are still empty, and a null
     * attachment or unit list leaves the matching field at its default.
     */
    public static DraftEmailDTO fromDraft(Email email, List<EmailAttachment> emailAttachmentList,
        List<EmailOrgUnit> emailOrgUnitList) {
        DraftEmailDTO draftEmailDTO = new DraftEmailDTO();
        if (email != null) {
            Y9BeanUtil.copyProperties(email, draftEmailDTO);
            String richText = email.getRichText();
            // The unescape runs after the property copy so it replaces the copied rich text rather
            // than being overwritten by it.
            draftEmailDTO.setRichText(HtmlUtils.htmlUnescape(richText));
            if (emailAttachmentList != null) {
                draftEmailDTO.setEmailAttachmentDTOList(EmailAttachmentDTO.from(emailAttachmentList));
            }
            if (emailOrgUnitList != null) {
                // Converts every unit once and then filters that converted list three times by
                // type. Units whose type is none of TO, CC or BCC appear in no list, and getType()
                // must be non-null or the filter throws.
                List<EmailOrgUnitDTO> emailOrgUnitDTOList = EmailOrgUnitDTO.from(emailOrgUnitList);
                List<EmailOrgUnitDTO> toEmailOrgUnitList = emailOrgUnitDTOList.stream().filter(
                    emailOrgUnitDTO -> emailOrgUnitDTO.getType().equals(EmailOrgUnitDTO.Type.TO.getValue()))
                    .collect(Collectors.toList());
                List<EmailOrgUnitDTO> ccEmailOrgUnitList = emailOrgUnitDTOList.stream().filter(
                    emailOrgUnitDTO -> emailOrgUnitDTO.getType().equals(EmailOrgUnitDTO.Type.CC.getValue()))
                    .collect(Collectors.toList());
                List<EmailOrgUnitDTO> bccEmailOrgUnitList = emailOrgUnitDTOList.stream().filter(
                    emailOrgUnitDTO -> emailOrgUnitDTO.getType().equals(EmailOrgUnitDTO.Type.BCC.getValue()))
                    .collect(Collectors.toList());
                draftEmailDTO.setToEmailOrgUnitList(toEmailOrgUnitList);
                draftEmailDTO.setCcEmailOrgUnitList(ccEmailOrgUnitList);
                draftEmailDTO.setBccEmailOrgUnitList(bccEmailOrgUnitList);
            }
        }
        return draftEmailDTO;
    }

    /**
     * Fills display strings of recipient names instead of unit lists, filtered by what the current
     * user is allowed to see. A null email returns a bare DTO, and a null receiver list leaves all
     * three name strings and the star flag unset.
     */
    public static DraftEmailDTO from(Email email, List<EmailAttachment> emailAttachmentList,
        List<EmailReceiver> emailReceiverList) {
        DraftEmailDTO draftEmailDTO = new DraftEmailDTO();
        if (email != null) {
            // Properties are copied first so the unescaped rich text below overwrites the copied
            // value. Reversing these steps would leave the stored escaped text, for example
            // "&lt;p&gt;" instead of "<p>".
            Y9BeanUtil.copyProperties(email, draftEmailDTO);
            String richText = email.getRichText();
            draftEmailDTO.setRichText(HtmlUtils.htmlUnescape(richText));
            if (emailAttachmentList != null) {
                draftEmailDTO.setEmailAttachmentDTOList(EmailAttachmentDTO.from(emailAttachmentList));
            }
            if (emailReceiverList != null) {
                // The current person id is used both to pick this user's own entries for the star
                // flag and to narrow names when the user is not the owner.
                String personId = Y9LoginUserHolder.getPersonId();
                boolean emailOwner = email.getOwner();
                String toEmailReceiverNames = null;
                String ccEmailReceiverNames = null;
                String bccEmailReceiverNames = null;
                // Only the logged-in user's own receiver entries set the star flag on the DTO.
                // getType() must be non-null for every receiver.
                for (EmailReceiver emailReceiver : emailReceiverList) {
                    if (!Objects.equals(personId, emailReceiver.getPersonId())) {
                        continue;
                    }
                    // Every branch sets the same value, so the type only has to be non-null here.
                    // When the user has several entries, the last one in list order sets the final
                    // star value.
                    if (emailReceiver.getType().equals(EmailReceiverDTO.Type.OWNER.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else if (emailReceiver.getType().equals(EmailReceiverDTO.Type.TO.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else if (emailReceiver.getType().equals(EmailReceiverDTO.Type.CC.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    }
                }
                // For a separated send, only the to names are built and cc and bcc stay null. The
                // owner sees all to names, while anyone else sees only the names on their own TO
                // entries.
                if (email.isSeparated()) {
                    if (emailOwner) {
                        toEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue()))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    } else {
                        // Uses getPersonId().equals, so each TO receiver reached by the && must
                        // have a non-null person id.
                        toEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue())
                                && er.getPersonId().equals(personId))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    }
                } else {
                    // For a normal send, every caller sees all to and cc names, joined with a
                    // full-width comma. For example, two TO receivers named A and B give "A，B".
                    toEmailReceiverNames = emailReceiverList.stream()
                        .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue()))
                        .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    ccEmailReceiverNames = emailReceiverList.stream()
                        .filter(er -> er.getType().equals(EmailReceiverDTO.Type.CC.getValue()))
                        .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    // Bcc names are limited the same way as separated to names: the owner sees
                    // every BCC receiver, and anyone else sees only their own entry.
                    if (emailOwner) {
                        bccEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.BCC.getValue()))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    } else {
                        bccEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.BCC.getValue())
                                && er.getPersonId().equals(personId))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    }
                }
                // The three setters run after both branches, so the cc and bcc fields hold null
                // when the separated branch skipped them.
                draftEmailDTO.setToEmailReceiverNames(toEmailReceiverNames);
                draftEmailDTO.setCcEmailReceiverNames(ccEmailReceiverNames);
                draftEmailDTO.setBccEmailReceiverNames(bccEmailReceiverNames);
            }
        }
        return draftEmailDTO;
    }

    /**
     * Same as the three-list factory, plus an emailReceiverId taken by position from the receiver
     * list according to folder. The star, separation and owner rules below repeat those of that
     * factory, so a change to one should be made in both.
     */
    public static DraftEmailDTO from(Email email, List<EmailAttachment> emailAttachmentList,
        List<EmailReceiver> emailReceiverList, Integer folder) {
        DraftEmailDTO draftEmailDTO = new DraftEmailDTO();
        if (email != null) {
            Y9BeanUtil.copyProperties(email, draftEmailDTO);
            String richText = email.getRichText();
            draftEmailDTO.setRichText(HtmlUtils.htmlUnescape(richText));
            if (emailAttachmentList != null) {
                draftEmailDTO.setEmailAttachmentDTOList(EmailAttachmentDTO.from(emailAttachmentList));
            }
            if (emailReceiverList != null) {
                String personId = Y9LoginUserHolder.getPersonId();
                boolean emailOwner = email.getOwner();
                String toEmailReceiverNames = null;
                String ccEmailReceiverNames = null;
                String bccEmailReceiverNames = null;
                // As above, only the caller's own entries reach the star setter, and the last one
                // in list order wins.
                for (EmailReceiver emailReceiver : emailReceiverList) {
                    if (!Objects.equals(personId, emailReceiver.getPersonId())) {
                        continue;
                    }
                    if (emailReceiver.getType().equals(EmailReceiverDTO.Type.OWNER.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else if (emailReceiver.getType().equals(EmailReceiverDTO.Type.TO.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else if (emailReceiver.getType().equals(EmailReceiverDTO.Type.CC.getValue())) {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    } else {
                        draftEmailDTO.setStar(emailReceiver.isStar());
                    }
                }
                // The name visibility follows the same owner and separated rules as the three-list
                // factory.
                if (email.isSeparated()) {
                    if (emailOwner) {
                        toEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue()))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    } else {
                        toEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue())
                                && er.getPersonId().equals(personId))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    }
                } else {
                    toEmailReceiverNames = emailReceiverList.stream()
                        .filter(er -> er.getType().equals(EmailReceiverDTO.Type.TO.getValue()))
                        .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    ccEmailReceiverNames = emailReceiverList.stream()
                        .filter(er -> er.getType().equals(EmailReceiverDTO.Type.CC.getValue()))
                        .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    if (emailOwner) {
                        bccEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.BCC.getValue()))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    } else {
                        bccEmailReceiverNames = emailReceiverList.stream()
                            .filter(er -> er.getType().equals(EmailReceiverDTO.Type.BCC.getValue())
                                && er.getPersonId().equals(personId))
                            .map(EmailReceiver::getPersonName).collect(Collectors.joining("，"));
                    }
                }
                draftEmailDTO.setToEmailReceiverNames(toEmailReceiverNames);
                draftEmailDTO.setCcEmailReceiverNames(ccEmailReceiverNames);
                draftEmailDTO.setBccEmailReceiverNames(bccEmailReceiverNames);
                // folder is unboxed for these comparisons, so it must be non-null. When it equals
                // -2, the first receiver's id is used, which needs at least one receiver in the
                // list.
                if (folder == -2) {
                    draftEmailDTO.setEmailReceiverId(emailReceiverList.get(0).getId());
                }
                // When folder equals -3, the second receiver's id is used, so the list must hold
                // at least two entries or get(1) throws. Any other folder value leaves
                // emailReceiverId null.
                if (folder == -3) {
                    draftEmailDTO.setEmailReceiverId(emailReceiverList.get(1).getId());
                }
            }
        }
        return draftEmailDTO;
    }
}
