/*
 * Serves work-calendar lookups as a Spring bean by passing filters to the injected repository,
 * matching entries by the other user's guid or name and by a start time given as a String. Most
 * methods return the repository result unchanged. One turns entries into key-value maps, one keeps
 * only start times, and one converts a page counted from one into a sorted page request.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.garvolor.entity.WorkCalendar;
import net.garvolor.repository.WorkCalendarRepository;
import net.garvolor.service.WorkCalendarService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service("workCalendarService")
public class WorkCalendarServiceImpl implements WorkCalendarService {

    @Autowired
    private WorkCalendarRepository workCalendarRepository;

    @Override
    public List<WorkCalendar> getCalByNameAndStartDate(String name, String startTime) {
        // Containing matches entries whose start time holds the given text anywhere, so a partial
        // value can match several entries.
        return workCalendarRepository.getByOtherusernameAndStartTimeContaining(name, startTime);
    }

    @Override
    public List<WorkCalendar> findByPersonId(String personId) {
        return workCalendarRepository.getByOtheruserguidOrderByStartTime(personId);
    }

    @Override
    public List<Map<String, Object>> getCalInfoByUserNameAndStartDate(String userName, String start) {
        // Builds one map per matching entry, in repository order, so no matches gives an empty
        // list. The description key takes the content field, and allDay is false for every entry.
        List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
        List<WorkCalendar> list = workCalendarRepository.getByOtherusernameAndStartTimeContaining(userName, start);
        for (WorkCalendar workCalendar : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", workCalendar.getId());
            map.put("title", workCalendar.getTitle());
            map.put("start", workCalendar.getStartTime());
            map.put("end", workCalendar.getEndTime());
            map.put("description", workCalendar.getContent());
            map.put("isremind", workCalendar.getIsremind());
            map.put("remindtime", workCalendar.getRemindtime());
            map.put("otheruserguid", workCalendar.getOtheruserguid());
            map.put("creatorguid", workCalendar.getCreatorguid());
            map.put("creator", workCalendar.getCreator());
            map.put("activityguid", workCalendar.getActivityguid());
            map.put("allDay", false);

            listMap.add(map);
        }
        return listMap;
    }

    @Override
    public List<WorkCalendar> findByStartTime(String personId, String startTime) {
        return workCalendarRepository.findByOtheruserguidAndStartTimeGreaterThanOrderByStartTime(personId, startTime);
    }

    @Override
    public List<String> getBeforByUserNameAndMaxDate(String personId, String startTime) {
        List<WorkCalendar> calendars = workCalendarRepository.findByOtherusernameAndStartTimeLessThanEqualOrderByStartTimeAsc(personId, startTime);
        // Keeps only each entry's start time, in the ascending query order; entries equal to the
        // bound are included.
        return calendars.stream().map(WorkCalendar::getStartTime).collect(Collectors.toList());
    }

    @Override
    public List<WorkCalendar> findByOtheruserIdAndStartAndActivityguidIsNotNull(String otheruserguid, String startTime) {
        // Unlike findByStartTime, entries starting exactly at startTime are kept, but only those
        // with an activity guid.
        return workCalendarRepository.findByOtheruserguidAndStartTimeGreaterThanEqualAndActivityguidIsNotNullOrderByStartTimeAsc(otheruserguid, startTime);
    }

    @Override
    public Page<WorkCalendar> findByPersonIdAndStartTimeGreaterThan(String personId, String startTime, int page, int rows) {
        // Page 3 becomes index 2, while 0 or a negative page falls back to the first page. Latest
        // start times come first. A rows value below one makes PageRequest throw
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(page < 1 ? 0 : page - 1, rows, Sort.by(Sort.Direction.DESC, "startTime"));
        return workCalendarRepository.findByOtheruserguidAndStartTimeGreaterThan(personId, startTime, pageable);
    }

    @Override
    public List<WorkCalendar> findByPersonIdAndStartTimeLinke(String personId, String start) {
        return workCalendarRepository.findByOtheruserguidAndStartTimeContainingOrderByStartTime(personId, start);
    }
}
