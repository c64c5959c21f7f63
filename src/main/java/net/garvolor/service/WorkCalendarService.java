/*
 * Declares queries for a person's calendar entries, selected by person id, user name, another
 * user's id or start time. Times and dates are passed as strings, and one query returns a Spring
 * Data Page.
 */
package net.garvolor.service;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.WorkCalendar;

import org.springframework.data.domain.Page;

/**
 * 条目日程实体 Service
 *
 */
public interface WorkCalendarService {

    /**
     * 获取个人日程详细信息
     *
     * @param name
     * @param startTime
     * @return List<WorkCalendar>
     */
    List<WorkCalendar> getCalByNameAndStartDate(String name, String startTime);

    List<WorkCalendar> findByPersonId(String personId);

    List<Map<String, Object>> getCalInfoByUserNameAndStartDate(String userName, String start);

    /**
     * @param personId
     * @param startTime
     * @return List<WorkCalendar>
     */
    List<WorkCalendar> findByStartTime(String personId, String startTime);

    List<String> getBeforByUserNameAndMaxDate(String personId, String startTime);

    List<WorkCalendar> findByOtheruserIdAndStartAndActivityguidIsNotNull(String otheruserguid, String startTime);

    /**
     * Takes page and rows as plain ints and returns a Page rather than a List.
     */
    Page<WorkCalendar> findByPersonIdAndStartTimeGreaterThan(String personId, String startTime, int page, int rows);

    List<WorkCalendar> findByPersonIdAndStartTimeLinke(String personId, String start);

}
