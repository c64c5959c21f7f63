/*
 * Unpublishes expired documents for every tenant of the current system, once a day on a schedule
 * or on demand over HTTP. Both paths run the same routine: look up the system id by name, then the
 * tenant ids, then for each tenant set it as the current tenant before querying and cycling its
 * articles. Each tenant adds one entry holding its id and how many articles were cycled, and the
 * list of entries is returned as the result.
 */
package net.garvolor.controller.sync.schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.log.OperationTypeEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.util.cms.Y9CmsSqlUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginUserHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/sync/doc", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
@RequiredArgsConstructor
public class SyncDocController {

    private static final Logger log = LoggerFactory.getLogger(SyncDocController.class);

    private final ArticleService articleService;

    /*
     * 同步文件到期的文档
     */
    @Scheduled(cron = "0 0 1 * * ?")
    public void scheduledExpireDoc() {
        // Built on each run, so no format instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            log.info("******************定时任务健康检查开始：{}******************", sdf.format(date));
            // Spring cron fields are second, minute, hour, so the job fires every day at 01:00
            // server time; the returned result is dropped, and failures are already turned into a
            // failure result inside the call.
            syncExpireDoc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RiseLog(operationType = OperationTypeEnum.MODIFY, operationName = "处理旧的文件（不是fdfs）转移到新的文件系统")
    @RequestMapping(value = "/syncExpireDoc")
    public Y9Result<Object> syncExpireDoc() {
        try {
            String systemId = Y9CmsSqlUtil.getSystemIdByName(Y9Context.getSystemName());
            List<String> tenantIds = Y9CmsSqlUtil.getTenantIdBySystemId(systemId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String tenantId : tenantIds) {
                // Must be set before the service calls below, which run against the tenant held by
                // the login holder.
                Y9LoginUserHolder.setTenantId(tenantId);
                // 同步文件到期的文档
                List<Article> articleList = articleService.listByExpireDate(new Date());
                int count = 0;
                Map<String, Object> map = new HashMap<>(2);
                for (Article article : articleList) {
                    // 已发布的文件
                    if (article.getStatus() == Article.CHECKED) {
                        articleService.cycle(article.getId());
                        count++;
                    }
                }
                map.put("tenantId", tenantId);
                map.put("count", count);
                list.add(map);
            }

            // Any exception ends the whole run, so tenants already handled keep their changes
            // while later tenants are not processed, and the caller gets only the error message.
            return Y9Result.success(list, "同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }
}
