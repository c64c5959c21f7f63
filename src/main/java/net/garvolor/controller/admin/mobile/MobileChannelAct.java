/*
 * Serves two mobile endpoints under /mobile/channel: one returns a fixed JSON array of seven
 * channels, each a map with a path key and a display name, and the other returns one page of
 * articles for a numeric channel id, converted to CmsArticle objects. Both first store the tenant
 * id from the auth-tenantId header in Y9ThreadLocalHolder. The channel list also looks up the
 * calling person with that tenant and stores the person, though the list itself depends on
 * neither.
 */
package net.garvolor.controller.admin.mobile;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.model.Person;
import net.garvolor.model.cms.CmsArticle;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.y9.Y9ThreadLocalHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMobileChannelAct")
@RequestMapping("/mobile/channel")
public class MobileChannelAct{

	@Autowired
    protected ArticleService articleService;
	
	/**
	 * 查询显示的栏目
	 * @param tenantId
	 * @param userId
	 * @param response
	 */
	@RequestMapping(value="/getShowChannel")
	public void  getChannelList(@RequestHeader("auth-tenantId") String tenantId,@RequestHeader("auth-userId") String userId, HttpServletResponse response){ 
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		// Each entry is a fresh HashMap because map is reassigned before its puts, so no two
		// entries share one object; the insertion order here is the order of the JSON array.
		List<Map<String, String>>  list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<>();
		 map.put("path", "news");
		 map.put("name", "新闻");
		 list.add(map);
		 map = new HashMap<String, String>();
		 map.put("path", "notice");
		 map.put("name", "公告");
		 list.add(map);
		 map = new HashMap<String, String>();
		 map.put("path", "gzdt");
		 map.put("name", "工作动态");
		 list.add(map);
		 map = new HashMap<String, String>();
		 map.put("path", "zcfgPolicy");
		 map.put("name", "政策法规");
		 list.add(map);
		 map = new HashMap<String, String>();	
		 map.put("path", "ldjhLeadership");
		 map.put("name", "领导讲话");
		 list.add(map);
		 map = new HashMap<String, String>();
		 map.put("path", "glzdmanage");
		 map.put("name", "管理制度");
		 list.add(map);
		 map = new HashMap<String, String>();
		 map.put("path", "bmywdept");
		 map.put("name", "部门要闻");
		 list.add(map);
		ObjectMapper mapper = new ObjectMapper();
		// Stays an empty JSON array if serialization throws, so the response is still valid JSON.
		String json = "[]";
		try {
			json = mapper.writeValueAsString(list);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}
	/**
	  * 根据栏目Id分页获得文章列表
	  */
	@RequestMapping(value = "/getList")
	@ResponseBody
	public List<CmsArticle> getList(
	@RequestHeader("auth-tenantId") String tenantId,
			String chnlId,String page,String rows) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		List<CmsArticle> cmsArticleList = new ArrayList<CmsArticle>();
		// chnlId, page and rows bind from request parameters; a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException before any query runs.
		Integer channelId = Integer.parseInt(chnlId);
		Integer pageNo = Integer.parseInt(page);
		Integer pageSize = Integer.parseInt(rows);
		Page<Article> articleList = articleService.pageByReleaseDateAndChecked("", "", 1, channelId, pageNo, pageSize);
		List<Article> articles = articleList.getContent();
		for(Article a : articles){
			CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
			// Only the first picture's path becomes the image URL; an article with a null or empty
			// picture list keeps whatever imgUrl the converter set.
			if(a.getPics() != null && a.getPics().size() > 0){
				at.setImgUrl(a.getPics().get(0).getImgPath());
			}
			cmsArticleList.add(at);
		}
		return cmsArticleList;
	}
}
