/*
 * Implements the custom queries against a tenant MongoTemplate, building Criteria queries for
 * paged lists and aggregation pipelines for name groupings. The paged methods share one pattern:
 * add equality and case-insensitive substring filters, choose a sort, count the matches, then
 * fetch one page and wrap both in a PageImpl. The aggregation methods match a receiver's entries
 * with deleteFlag false and group them by appCNName or systemCNName with a count per group.
 */
package net.garvolor.repository.mongo.custom.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.pojo.TodoAggregation;
import net.garvolor.repository.mongo.custom.TaskTodoCustomRepository;
import net.garvolor.y9.Y9LoginUserHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.domain.Sort.Order;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class TaskTodoCustomRepositoryImpl implements TaskTodoCustomRepository {

    /**
     * The qualifier selects the MongoTemplate bean named mongoTemplate4Tenant, so every query here
     * runs through that template instead of the default one.
     */
    @Qualifier("mongoTemplate4Tenant")
    @Autowired
    private MongoTemplate mongoTemplate4Tenant;

    @Override
    public Page<TaskTodo> findTodoList(String name, String type, String title, String senderName, String startTime, String endTime, int page, int rows) {
        try {
            List<Order> orderList = new ArrayList<>();
            Order order1 = new Order(Direction.DESC, "sendTime");
            orderList.add(order1);
            // page is one-based: page 1 becomes PageRequest index 0, and a page below 1 makes
            // PageRequest.of throw, which the catch turns into a null result.
            Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(orderList));
            Query query = new Query();
            query.addCriteria(Criteria.where("receiverId").is(Y9LoginUserHolder.getPositionId()));

            if (StringUtils.isNotBlank(title)) {
                // Pattern.quote makes the input literal text, so "a.b" matches only a real dot;
                // the surrounding .* turns this into a case-insensitive contains test.
                Pattern pattern = Pattern.compile("^.*" + Pattern.quote(title) + ".*$", Pattern.CASE_INSENSITIVE);
                query.addCriteria(Criteria.where("title").regex(pattern));
            }
            if (StringUtils.isNotBlank(senderName)) {
                Pattern pattern = Pattern.compile("^.*" + Pattern.quote(senderName) + ".*$", Pattern.CASE_INSENSITIVE);
                query.addCriteria(Criteria.where("senderName").regex(pattern));
            }
            query.addCriteria(Criteria.where("deleteFlag").is(false));
            // When name equals this literal, no system or app filter is added; a type other than
            // "system" or "app" also adds no name filter.
            if (!"全部待办".equals(name)) {
                if ("system".equals(type)) {
                    // strip the trailing "(...)" suffix from the system name
                    name = name.substring(0, name.lastIndexOf("("));
                    // If the name was only the suffix, the stripped value is blank and no
                    // systemCNName filter applies.
                    if (StringUtils.isNotBlank(name)) {
                        Pattern pattern = Pattern.compile("^.*" + Pattern.quote(name) + ".*$", Pattern.CASE_INSENSITIVE);
                        query.addCriteria(Criteria.where("systemCNName").regex(pattern));
                    }
                } else if ("app".equals(type)) {
                    Pattern pattern = Pattern.compile("^.*" + Pattern.quote(name) + ".*$", Pattern.CASE_INSENSITIVE);
                    query.addCriteria(Criteria.where("appCNName").regex(pattern));
                }
            }

            // Counting before query.with(pageable) keeps skip and limit out of the total, because
            // with() changes this same Query object.
            long total = mongoTemplate4Tenant.count(query, TaskTodo.class);
            List<TaskTodo> list = mongoTemplate4Tenant.find(query.with(pageable), TaskTodo.class);
            return new PageImpl<>(list, pageable, total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<TodoAggregation> getAppCNNameTree(String receiverId, String deptId) {
        Criteria criteria = Criteria.where("receiverId").is(receiverId).and("deleteFlag").is(false);
        // Stages: match, keep only appCNName, group by it counting documents into total, then
        // project the group key back out as appCNName; no sort stage follows, so group order is
        // not fixed.
        Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria), Aggregation.project().and("appCNName").as("appCNName"), Aggregation.group("appCNName").count().as("total"), Aggregation.project("appCNName", "total").and("appCNName").previousOperation());

        AggregationResults<TodoAggregation> aggregationResults = mongoTemplate4Tenant.aggregate(aggregation, TaskTodo.class, TodoAggregation.class);
        List<TodoAggregation> results = aggregationResults.getMappedResults();

        return results;
    }

    @Override
    public List<String> getMenusBySystemCNName(String systemCNName, String receiverId, String deptId) {
        Criteria criteria = Criteria.where("receiverId").is(receiverId).and("systemCNName").is(systemCNName).and("deleteFlag").is(false);
        Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria), Aggregation.project().and("appCNName").as("appCNName"), Aggregation.group("appCNName").count().as("total"), Aggregation.project("appCNName", "total").and("appCNName").previousOperation());

        AggregationResults<TodoAggregation> aggregationResults = mongoTemplate4Tenant.aggregate(aggregation, TaskTodo.class, TodoAggregation.class);
        List<TodoAggregation> results = aggregationResults.getMappedResults();
        // Only the names survive, one per distinct appCNName; the totals the pipeline computed are
        // dropped.
        return results.stream().map(TodoAggregation::getAppCNName).collect(Collectors.toList());
    }

    @Override
    public List<String> getTodoAppCNNameTree(String receiverId, String deptId) {
        Criteria criteria = Criteria.where("receiverId").is(receiverId).and("deleteFlag").is(false);
        Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria), Aggregation.project().and("appCNName").as("appCNName"), Aggregation.group("appCNName").count().as("total"), Aggregation.project("appCNName", "total").and("appCNName").previousOperation());

        AggregationResults<TodoAggregation> aggregationResults = mongoTemplate4Tenant.aggregate(aggregation, TaskTodo.class, TodoAggregation.class);
        List<TodoAggregation> results = aggregationResults.getMappedResults();
        // Entries with appCNName A, A and B yield ["A", "B"], in whatever order grouping produced.
        return results.stream().map(TodoAggregation::getAppCNName).collect(Collectors.toList());
    }

    @Override
    public List<String> getTodoListTree(String receiverId, String deptId) {
        Criteria criteria = Criteria.where("receiverId").is(receiverId).and("deleteFlag").is(false);
        // Groups by systemCNName instead, so the result maps through getSystemCNName; documents
        // lacking that field fall into one null group.
        Aggregation aggregation = Aggregation.newAggregation(Aggregation.match(criteria), Aggregation.project().and("systemCNName").as("systemCNName"), Aggregation.group("systemCNName").count().as("total"), Aggregation.project("systemCNName", "total").and("systemCNName").previousOperation());

        AggregationResults<TodoAggregation> aggregationResults = mongoTemplate4Tenant.aggregate(aggregation, TaskTodo.class, TodoAggregation.class);
        List<TodoAggregation> results = aggregationResults.getMappedResults();
        return results.stream().map(TodoAggregation::getSystemCNName).collect(Collectors.toList());
    }

    @Override
    public List<TaskTodo> getUserList(String userId, boolean deleteFlag) {
        Query query = new Query();
        query.addCriteria(Criteria.where("receiverId").is(userId));
        query.addCriteria(Criteria.where("deleteFlag").is(deleteFlag));
        // Unpaged and unsorted, so every matching document is loaded at once.
        return mongoTemplate4Tenant.find(query, TaskTodo.class);
    }

    @Override
    public Page<TaskTodo> serchShujiOrQuzhangList(String shuJiIdOrQuZhangId, String deptId, String title, String deleteFlag, int page, int rows) {
        Query query = new Query();
        query.addCriteria(Criteria.where("receiverId").is(shuJiIdOrQuZhangId));
        query.addCriteria(Criteria.where("receiverDepartmentId").is(deptId));
        if (StringUtils.isNotBlank(title)) {
            Pattern pattern = Pattern.compile("^.*" + Pattern.quote(title) + ".*$", Pattern.CASE_INSENSITIVE);
            query.addCriteria(Criteria.where("title").regex(pattern));
        }
        List<Order> orderList = new ArrayList<>();
        // The order of adds sets sort priority: zhiDingIndex ascending first, ties broken by
        // tabIndex ascending, then newest sendTime.
        if ("0".equals(deleteFlag)) {// 查询待办
            Order order2 = new Order(Direction.ASC, "zhiDingIndex");
            orderList.add(order2);
            Order order = new Order(Direction.ASC, "tabIndex");
            orderList.add(order);
            Order order1 = new Order(Direction.DESC, "sendTime");
            orderList.add(order1);
            query.addCriteria(Criteria.where("deleteFlag").is(false));
        } else {// 查询已办
            query.addCriteria(Criteria.where("deleteFlag").is(true));
            Order order1 = new Order(Direction.DESC, "sendTime");
            orderList.add(order1);
        }

        Pageable pageable = PageRequest.of(page - 1, rows, Sort.by(orderList));
        long total = mongoTemplate4Tenant.count(query, TaskTodo.class);
        List<TaskTodo> list = mongoTemplate4Tenant.find(query.with(pageable), TaskTodo.class);
        return new PageImpl<>(list, pageable, total);
    }

}
