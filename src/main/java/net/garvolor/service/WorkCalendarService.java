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
     * @param typeName
     * @param starTime
     * @return List<WorkCalendar>
     */
    List<WorkCalendar> getCalByNameAndStartDate(String typeName, String starTime);

    List<WorkCalendar> findByPersonId(String personId);

    List<Map<String, Object>> getCalInfoByUserNameAndStartDate(String adaptName, String day);

    /**
     * @param userName
     * @param maxDate
     * @return List<WorkCalendar>
     */
    List<WorkCalendar> findByStartTime(String userName, String maxDate);

    List<String> getBeforByUserNameAndMaxDate(String startTime, String assignedTo);

    List<WorkCalendar> findByOtheruserIdAndStartAndActivityguidIsNotNull(String assignedTo, String startTime);

    Page<WorkCalendar> findByPersonIdAndStartTimeGreaterThan(String userId, String starTime, int page, int rows);

    List<WorkCalendar> findByPersonIdAndStartTimeLinke(String extendBasicField1, String startTime);

}
