/*
 * Builds a JPA Criteria filter over EmailReceiver rows for a Spring Data repository, from optional
 * fields set through the constructors or the Lombok setters. The repository calls toPredicate,
 * which adds each restriction to a single conjunction so that all of them are ANDed. It also sets
 * the ordering on the query as a side effect. Blank string filters are skipped, but the status and
 * personId rules always add a restriction.
 */
package net.garvolor.repository.spec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import lombok.Data;

import net.garvolor.entity.Email;
import net.garvolor.entity.EmailReceiver;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, so a caller can fill any
 * filter after using the no-argument constructor.
 */
@Data
public class EmailReceiverSpecification implements Specification<EmailReceiver> {

    private Integer status;
    private String personId;
    /**
     * Matched through a subquery against every receiver row of the same email, not just the row
     * being filtered.
     */
    private String personName;// 收件人或发件人
    private String addresserName;// 发件人
    private String departmentId;
    private String bureauId;
    private String subject;
    private String text;
    private String subjectAndText;
    /**
     * Only the exact values 已读 and 未读 add a filter; any other non-empty text adds nothing.
     */
    private String read;
    /**
     * Only 有附件 and 无附件 add a filter; any other value is ignored.
     */
    private String attachment;
    /**
     * Both dates must be in yyyy-MM-dd form. A value that fails to parse prints a stack trace and
     * leaves that side of the range unbounded.
     */
    private String startDate;
    private String endDate;
    private String sendOrgUnitName;// 发件单位
    private String receiveOrgUnitName;// 收件单位
    private String attachmentName;
    /**
     * "true" matches starred rows, and any other non-empty text matches unstarred rows.
     */
    private String collect;
    private String withdraw;

    private String sortKeyword;
    /**
     * Compared after unboxing, so it must be non-null whenever sortKeyword is subject, createTime,
     * fromPersonName or toPersonNames. Any value other than 0 or 1 falls back to the default
     * ordering.
     */
    private Integer sortNum; // 0降序；1升序
    private String isWithdraw; // 是否撤回

    public EmailReceiverSpecification() {
        super();
    }

    /**
     * 构建条件1
     *
     * @param status
     * @param personId
     * @param subject
     */
    public EmailReceiverSpecification(Integer status, String personId, String subject) {
        this.status = status;
        this.personId = personId;
        this.subject = subject;
    }

    /**
     * 构建条件2
     *
     * @param status
     * @param personId
     * @param subject
     * @param sendOrgUnitName
     * @param receiveOrgUnitName
     */
    public EmailReceiverSpecification(Integer status, String personId, String subject, String sendOrgUnitName, String receiveOrgUnitName) {
        this.status = status;
        this.personId = personId;
        this.subject = subject;
        this.sendOrgUnitName = sendOrgUnitName;
        this.receiveOrgUnitName = receiveOrgUnitName;
    }

    /**
     * 构建条件3
     *
     * @param status
     * @param personId
     * @param personName
     * @param addresserName
     * @param departmentId
     * @param bureauId
     * @param subject
     * @param text
     * @param subjectAndText
     * @param read
     * @param attachment
     * @param startDate
     * @param endDate
     * @param sendOrgUnitName
     * @param receiveOrgUnitName
     * @param attachmentName
     * @param collect
     * @param withdraw
     * @param sortKeyword
     * @param sortNum
     * @param isWithdraw
     */
    public EmailReceiverSpecification(Integer status, String personId, String personName, String addresserName, String departmentId, String bureauId, String subject, String text, String subjectAndText, String read, String attachment, String startDate, String endDate, String sendOrgUnitName, String receiveOrgUnitName, String attachmentName, String collect, String withdraw, String sortKeyword, Integer sortNum, String isWithdraw) {
        this.status = status;
        this.personId = personId;
        this.personName = personName;
        this.addresserName = addresserName;
        this.departmentId = departmentId;
        this.bureauId = bureauId;
        this.subject = subject;
        this.text = text;
        this.subjectAndText = subjectAndText;
        this.read = read;
        this.attachment = attachment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sendOrgUnitName = sendOrgUnitName;
        this.receiveOrgUnitName = receiveOrgUnitName;
        this.attachmentName = attachmentName;
        this.collect = collect;
        this.withdraw = withdraw;
        this.sortKeyword = sortKeyword;
        this.sortNum = sortNum;
        this.isWithdraw = isWithdraw;
    }

    @Override
    public Predicate toPredicate(Root<EmailReceiver> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
        // A conjunction with no terms is always true, so with no optional filters only the status
        // and personId rules restrict the rows.
        Predicate predicate = criteriaBuilder.conjunction();
        List<Expression<Boolean>> expressions = predicate.getExpressions();//相当于where
        if (StringUtils.isNotEmpty(subject)) {
            // Each like pattern wraps the input in % for a substring match, so a % or _ typed by
            // the user also acts as a wildcard.
            expressions.add(criteriaBuilder.like(root.get("email").get("subject"), "%" + subject + "%"));
        }
        if (StringUtils.isNotEmpty(subjectAndText)) {
            expressions.add(criteriaBuilder.or(criteriaBuilder.like(root.get("email").get("subject"), "%" + subjectAndText + "%"),
                    criteriaBuilder.like(root.get("email").get("text"), "%" + subjectAndText + "%")));
        }
        if (StringUtils.isNotEmpty(personName)) {
            // Collects the ids of emails that have any receiver row whose type is not -1 and whose
            // personName contains the text. The outer row passes if its email is in that set, so
            // one of a mail's receivers finds the mail through any other receiver's name.
            Subquery<EmailReceiver> subquery = criteriaQuery.subquery(EmailReceiver.class);
            Root<EmailReceiver> root2 = subquery.from(EmailReceiver.class);
            subquery.select(root2.get("email").get("id"));
            subquery.where(criteriaBuilder.notEqual(root2.get("type"), -1),
                    criteriaBuilder.like(root2.get("personName"), "%" + personName + "%"));
            expressions.add(criteriaBuilder.in(root.get("email").get("id")).value(subquery));
        }
        if (StringUtils.isNotEmpty(addresserName)) {
            // Here the sender is the person stored on the Email entity itself, not on the receiver
            // row.
            expressions.add(criteriaBuilder.like(root.get("email").get("personName"), "%" + addresserName + "%"));
        }

        if (StringUtils.isNotEmpty(text)) {
            expressions.add(criteriaBuilder.like(root.get("email").get("text"), "%" + text + "%"));
        }
        if (StringUtils.isNotEmpty(attachmentName)) {
            expressions.add(criteriaBuilder.like(root.get("email").get("attachmentName"), "%" + attachmentName + "%"));
        }

        if (StringUtils.isNotEmpty(read)) {// 是否已读
            if ("已读".equals(read)) {
                expressions.add(criteriaBuilder.equal(root.get("read"), true));
            } else if ("未读".equals(read)) {
                expressions.add(criteriaBuilder.equal(root.get("read"), false));
            }
        }
        if (StringUtils.isNotEmpty(attachment)) {// 是否有附件
            if ("有附件".equals(attachment)) {
                expressions.add(criteriaBuilder.equal(root.get("email").get("attachment"), true));
            } else if ("无附件".equals(attachment)) {
                expressions.add(criteriaBuilder.equal(root.get("email").get("attachment"), false));
            }
        }
        if (StringUtils.isNotEmpty(withdraw)) {// 是否允许撤回
            // Any non-empty value other than "true" filters for emails that do not allow
            // withdrawal.
            if ("true".equals(withdraw)) {
                expressions.add(criteriaBuilder.equal(root.get("email").get("withdraw"), true));
            } else {
                expressions.add(criteriaBuilder.equal(root.get("email").get("withdraw"), false));
            }
        }
        if (StringUtils.isNotEmpty(collect)) {// 是否收藏
            if ("true".equals(collect)) {
                expressions.add(criteriaBuilder.equal(root.get("star"), true));
            } else {
                expressions.add(criteriaBuilder.equal(root.get("star"), false));
            }
        }
        // Rows with status -5 are excluded whatever status is requested.
        expressions.add(criteriaBuilder.notEqual(root.get("status"), -5));// 排除状态为-5的记录
        // Status -1 is hidden unless it is asked for explicitly. For example, status -1 skips this
        // step and then matches only -1 through the equality below.
        if (this.status == null || this.status != -1) {
            expressions.add(criteriaBuilder.notEqual(root.get("status"), -1));
        }
        // -99 means any status apart from -5 and -1. Any other non-null value matches that status
        // exactly, for example 2 gives status <> -5, status <> -1 and status = 2. A null status
        // limits rows to the DELETED..SENT value range.
        if (this.status == null || this.status != -99) {
            if (this.status != null) {
                expressions.add(criteriaBuilder.equal(root.get("status"), status));
            } else {
                expressions.add(criteriaBuilder.between(root.get("status"), EmailReceiver.Status.DELETED.getValue(), EmailReceiver.Status.SENT.getValue()));
            }
        }
        if (StringUtils.isNotEmpty(sendOrgUnitName)) {
            // The sending unit matches if either the email's personName or its bureauName contains
            // the text.
            Join<EmailReceiver, Email> smain = root.join("email", JoinType.LEFT);
            expressions.add(criteriaBuilder.or(criteriaBuilder.like(smain.get("personName"), "%" + sendOrgUnitName + "%"), criteriaBuilder.like(smain.get("bureauName"), "%" + sendOrgUnitName + "%")));
        }

        if (StringUtils.isNotEmpty(receiveOrgUnitName)) {
            // With a receiving-unit filter the row must belong to personId, and the email must
            // also have been sent by personId. This turns the search into one over that person's
            // sent mail.
            expressions.add(criteriaBuilder.equal(root.get("personId"), personId));
            Join<EmailReceiver, Email> smain = root.join("email", JoinType.LEFT);
            expressions.add(criteriaBuilder.equal(smain.get("personId"), this.personId));
            // Picks the distinct ids of emails having any receiver row whose personName or
            // bureauName contains the text, and the outer row's email must be among them.
            Subquery<String> subQuery = criteriaQuery.subquery(String.class);
            Root<EmailReceiver> subQueryRoot = subQuery.from(EmailReceiver.class);
            subQuery.select(subQueryRoot.get("email").get("id")).where(criteriaBuilder
                    .or(
                            criteriaBuilder.like(subQueryRoot.get("personName"), "%" + receiveOrgUnitName + "%"),
                            criteriaBuilder.like(subQueryRoot.get("bureauName"), "%" + receiveOrgUnitName + "%")
                    )
            ).distinct(true);
            expressions.add(criteriaBuilder.and(root.get("email")
                    .get("id")
                    .in(subQuery)
            ));
        } else {
            // Without a receiving-unit filter, only the rows that belong to personId are returned.
            expressions.add(criteriaBuilder.equal(root.get("personId"), personId));
        }

        if (StringUtils.isNotEmpty(departmentId)) {
            expressions.add(criteriaBuilder.equal(root.get("departmentId"), departmentId));
        }
        if (StringUtils.isNotEmpty(bureauId)) {
            expressions.add(criteriaBuilder.equal(root.get("bureauId"), bureauId));
        }
        if (StringUtils.isNotEmpty(startDate)) {
            SimpleDateFormat sdf = null;
            try {
                // The parsed date is midnight at the start of that day in the JVM default time
                // zone, so the lower bound is inclusive of the whole start day.
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date st = sdf.parse(startDate);
                expressions.add(criteriaBuilder.greaterThanOrEqualTo(root.get("createTime"), st));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(endDate)) {
            SimpleDateFormat sdf;
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The bound is midnight at the start of the following day, so rows created at any
                // time on the end date fall inside it.
                Date ed = DateUtils.addDays(sdf.parse(endDate), 1);
                expressions.add(criteriaBuilder.lessThan(root.get("createTime"), ed));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isNotEmpty(isWithdraw)) {// 是否撤回
            if ("true".equals(isWithdraw)) {
                // Unlike withdraw, which reads the Email entity, this flag is read from the
                // receiver row itself.
                expressions.add(criteriaBuilder.equal(root.get("isWithdraw"), true));
            } else {
                expressions.add(criteriaBuilder.equal(root.get("isWithdraw"), false));
            }
        }
        // Each sort branch sets orderBy on the shared query and then returns the same conjunction
        // through where and getRestriction, so the ordering and the filter travel together.
        if ("subject".equals(sortKeyword)) {
            if (sortNum == 0) {//降序
                return criteriaQuery.orderBy(criteriaBuilder.desc(root.get("email").get("subject"))).where(predicate).getRestriction();
            } else if (sortNum == 1) {//升序
                return criteriaQuery.orderBy(criteriaBuilder.asc(root.get("email").get("subject"))).where(predicate).getRestriction();
            }
        }
        if ("createTime".equals(sortKeyword)) {
            if (sortNum == 0) {//降序
                return criteriaQuery.orderBy(criteriaBuilder.desc(root.get("createTime"))).where(predicate).getRestriction();
            } else if (sortNum == 1) {//升序
                return criteriaQuery.orderBy(criteriaBuilder.asc(root.get("createTime"))).where(predicate).getRestriction();
            }
        }
        if ("fromPersonName".equals(sortKeyword)) {
            if (sortNum == 0) {//降序
                return criteriaQuery.orderBy(criteriaBuilder.desc(root.get("email").get("personName"))).where(predicate).getRestriction();
            } else if (sortNum == 1) {//升序
                return criteriaQuery.orderBy(criteriaBuilder.asc(root.get("email").get("personName"))).where(predicate).getRestriction();
            }
        }
        if ("toPersonNames".equals(sortKeyword)) {
            if (sortNum == 0) {//降序
                // Sorts by the receiver row's own personName, while fromPersonName sorts by the
                // email's sender name.
                return criteriaQuery.orderBy(criteriaBuilder.desc(root.get("personName"))).where(predicate).getRestriction();
            } else if (sortNum == 1) {//升序
                return criteriaQuery.orderBy(criteriaBuilder.asc(root.get("personName"))).where(predicate).getRestriction();
            }
        }
        // Used when sortKeyword is null or not recognised, or when sortNum is neither 0 nor 1.
        // Newest createTime comes first, and ties are ordered by the read flag descending.
        return criteriaQuery.orderBy(criteriaBuilder.desc(root.get("createTime")), criteriaBuilder.desc(root.get("read"))).where(predicate).getRestriction();
    }
}
