/*
 * Drives the CMS back office's advert, link, link-group and upload endpoints through MockMvc, then
 * reads the results back through the same endpoints, the portal's REST lists or the file store
 * service. Requests go through call, which posts as MANAGER with name/value pairs. The id and read
 * helpers pull values out of the JSON reply by JsonPath. Uploads are built by png or from raw
 * bytes and sent by upload; each is checked by fetching the returned address with a plain GET and
 * comparing bytes. Each test filters lists by its own names, type codes or group id, and deletes
 * most of what it creates.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;
import net.garvolor.y9public.service.Y9FileStoreService;

/** The CMS back office's adverts, links and link groups, the portal's lists of them, and uploads to the file store. */
class CmsAdvertLinksUploadTest extends ApplicationTestBase {

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    /**
     * Posts to url as MANAGER, adding params as consecutive name/value pairs. A repeated name such
     * as "ids" sends several values, and an odd count throws ArrayIndexOutOfBoundsException on the
     * last name.
     */
    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = as(MANAGER, post(url));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /**
     * Parses the reply body as UTF-8 and evaluates the JsonPath on it. The caller's T must match
     * what the path yields: a list for filter or wildcard paths, a scalar for a definite path.
     */
    private <T> T read(ResultActions result, String path) throws Exception {
        return JsonPath.read(result.andReturn().getResponse().getContentAsString(UTF_8), path);
    }

    /**
     * Used with filter paths such as $.rows[?(@.name=='x')].id, which yield a list, and takes the
     * first element. No match gives an empty list, and get(0) then throws
     * IndexOutOfBoundsException.
     */
    private Integer id(String url, String path, String... params) throws Exception {
        return this.<List<Integer>>read(call(url, params), path).get(0);
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes, so a test can check both the
     * stored bytes and the pixel dimensions.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Sends the bytes as the multipart part "file" with a null content type, so the server has
     * only the file name to go by. Returns the string at path in the reply, which is the address
     * or id of the stored file.
     */
    private String upload(String url, String name, byte[] bytes, String path) throws Exception {
        return read(mockMvc.perform(as(MANAGER, multipart(url).file(new MockMultipartFile("file", name, null, bytes)))),
            path);
    }

    /**
     * No as(...) call is made here, so the stored file is fetched without a person.
     */
    private byte[] fetch(String url) throws Exception {
        return mockMvc.perform(get(url)).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void advertsAreSavedSwitchedOrderedAndDeleted() throws Exception {
        call("/vue/advert/saveAdvert", "name", "横幅甲", "advType", "71").andExpect(jsonPath("$.data").value(true));
        call("/vue/advert/saveAdvert", "name", "横幅乙", "advType", "71");
        String list = "$.rows[?(@.name=='%s')].id";
        // The format fills each name into the filter path, so a and b are the ids of the two
        // adverts just saved.
        Integer a = id("/vue/advert/getAdvertList", String.format(list, "横幅甲"), "advertType", "71", "page", "1", "rows", "10");
        Integer b = id("/vue/advert/getAdvertList", String.format(list, "横幅乙"), "advertType", "71", "page", "1", "rows", "10");

        // One changEnable call switches b so that the list filtered by enadble 0 holds b alone; a,
        // never switched, stays out of it.
        call("/vue/advert/changEnable", "id", b.toString()).andExpect(jsonPath("$.success").value(true));
        call("/vue/advert/getAdvertList", "advertType", "71", "enadble", "0", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[*].id", contains(b)));
        // The order of the repeated ids becomes the display order, so the unfiltered list must
        // come back as b, then a.
        call("/vue/advert/saveOrders", "ids", b.toString(), "ids", a.toString());
        call("/vue/advert/getAdvertList", "advertType", "71", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[*].id", contains(b, a)));
        // Saving with an existing id updates that advert. advType is not sent, yet findById still
        // reports 71, so fields left out of the request are kept.
        call("/vue/advert/saveAdvert", "id", a.toString(), "name", "横幅丙");
        call("/vue/advert/findById", "id", a.toString()).andExpect(jsonPath("$.data.name").value("横幅丙"))
            .andExpect(jsonPath("$.data.advType").value("71"));

        // Once both ids are deleted, the type-71 list is empty, and switching a deleted id answers
        // with code 500.
        call("/vue/advert/deleteAdvert", "ids", a.toString(), "ids", b.toString()).andExpect(jsonPath("$.success").value(true));
        call("/vue/advert/getAdvertList", "advertType", "71", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(0));
        call("/vue/advert/changEnable", "id", a.toString()).andExpect(jsonPath("$.code").value(500));
    }

    @Test
    void portalListsTheEnabledAdvertsOfTheType() throws Exception {
        call("/vue/advert/saveAdvert", "name", "门户甲", "advType", "72");
        call("/vue/advert/saveAdvert", "name", "门户停用", "advType", "72");
        call("/vue/advert/saveAdvert", "name", "别类", "advType", "73");
        Integer off = id("/vue/advert/getAdvertList", "$.rows[?(@.name=='门户停用')].id", "advertType", "72", "page", "1",
            "rows", "10");
        // The portal list for type 72 leaves out the advert switched here and the type-73 one, so
        // only 门户甲 remains.
        call("/vue/advert/changEnable", "id", off.toString());

        mockMvc.perform(get("/api/rest/advert/getAdvertListByTag").param("advType", "72").param("count", "10"))
            .andExpect(jsonPath("$.data[*].name", contains("门户甲")));
    }

    @Test
    void linkGroupsAndLinksOfTheSite() throws Exception {
        call("/vue/linksType/save", "name", "链接组七", "priority", "3").andExpect(jsonPath("$.data").value(true));
        // The group is found by name in the site's group list. Its id is kept as a string because
        // every later call sends it as a request parameter.
        String type = id("/vue/linksType/getLinksTypeListBySiteID", "$.data[?(@.name=='链接组七')].id").toString();
        call("/vue/linksType/update", "id", type, "name", "链接组七改", "priority", "4");
        call("/vue/linksType/findById", "id", type).andExpect(jsonPath("$.data.name").value("链接组七改"));
        call("/vue/linksType/getPageBySiteId", "page", "1", "rows", "100").andExpect(jsonPath("$.rows[*].name", hasItem("链接组七改")));
        call("/vue/linksType/getLinksTypeList", "page", "1", "rows", "100").andExpect(jsonPath("$.rows[*].name", hasItem("链接组七改")));

        call("/vue/links/saveLinks", "name", "甲网", "url", "http://a.test", "typeId", type).andExpect(jsonPath("$.data").value(true));
        call("/vue/links/saveLinks", "name", "乙网", "url", "http://b.test", "typeId", type);
        Integer a = id("/vue/links/getLinksByTypeId", "$.data[?(@.name=='甲网')].id", "typeId", type);
        Integer b = id("/vue/links/getLinksByTypeId", "$.data[?(@.name=='乙网')].id", "typeId", type);
        // With b sent before a, both the group's back-office list and the portal list show 乙网
        // first.
        call("/vue/links/saveOrders", "ids", b.toString(), "ids", a.toString());
        call("/vue/links/getLinksListByTypeId", "typeId", type, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[*].name", contains("乙网", "甲网")));
        call("/vue/links/getLinksList", "page", "1", "rows", "100").andExpect(jsonPath("$.rows[*].id", hasItem(a)));
        call("/vue/links/updateLinks", "id", a.toString(), "name", "甲网改", "url", "http://a2.test", "typeId", type);
        call("/vue/links/findById", "id", a.toString()).andExpect(jsonPath("$.data.url").value("http://a2.test"));

        mockMvc.perform(get("/api/rest/links/getLinksListByTag").param("typeId", type))
            .andExpect(jsonPath("$.rows[*].name", contains("乙网", "甲网改")));
        // Paging the portal list at one row per page keeps total at 2 but returns only the first
        // link in saved order.
        mockMvc.perform(get("/api/rest/links/getLinksListByTag").param("typeId", type).param("isPage", "true")
            .param("page", "1").param("rows", "1")).andExpect(jsonPath("$.total").value(2))
            .andExpect(jsonPath("$.rows[*].name", contains("乙网")));
        mockMvc.perform(get("/api/rest/linksType/getLinksTypeListByTag")).andExpect(jsonPath("$.data[*].name", hasItem("链接组七改")));
        mockMvc.perform(get("/api/rest/linksType/getPageBySiteId").param("page", "1").param("rows", "100"))
            .andExpect(jsonPath("$.rows[*].name", hasItem("链接组七改")));

        call("/vue/links/deleteLinks", "ids", a.toString(), "ids", b.toString()).andExpect(jsonPath("$.data").value(true));
        call("/vue/linksType/deleteLinksTypes", "ids", type).andExpect(jsonPath("$.data").value(true));
        // The links are deleted before their group; after deleteLinksTypes, findById returns no
        // data for the group id.
        call("/vue/linksType/findById", "id", type).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void uploadsAreStoredAndFetchedBackByTheirAddress() throws Exception {
        byte[] icon = png(40, 30);
        // Each upload endpoint returns the stored address under its own key (imgUrl, url or
        // videoPath), and the fetched bytes must equal the bytes sent. upload_file and
        // upload_video also accept non-image bytes.
        assertThat(fetch(upload("/vue/links/upload_LinksIcon", "icon.png", icon, "$.data.imgUrl"))).isEqualTo(icon);
        byte[] advert = png(50, 20);
        assertThat(fetch(upload("/vue/upload/upload_advert", "ad.png", advert, "$.data.imgUrl"))).isEqualTo(advert);
        byte[] pic = png(60, 20);
        assertThat(fetch(upload("/vue/upload/upload_pics", "pic.png", pic, "$.data.imgUrl"))).isEqualTo(pic);
        assertThat(fetch(upload("/vue/upload/upload_file", "in.png", pic, "$.data.url"))).isEqualTo(pic);
        byte[] text = "附件内容".getBytes(UTF_8);
        assertThat(fetch(upload("/vue/upload/upload_file", "a.txt", text, "$.data.url"))).isEqualTo(text);
        assertThat(fetch(upload("/vue/upload/upload_video", "v.mp4", text, "$.data.videoPath"))).isEqualTo(text);

        // upload_attach returns a file store id under fileUrl, so the check goes through
        // Y9FileStoreService, which must hold the same bytes and the original file name.
        String id = upload("/vue/upload/upload_attach", "附件.doc", text, "$.data.fileUrl");
        assertThat(y9FileStoreService.downloadFileToBytes(id)).isEqualTo(text);
        assertThat(y9FileStoreService.getById(id).getFileName()).isEqualTo("附件.doc");
    }

    @Test
    void titleImagesAreScaledDownToFit467By282() throws Exception {
        // The 800×600 image comes back as 376×282: the height becomes 282 and the width is scaled
        // by the same factor, 800×282/600 = 376.
        BufferedImage big = ImageIO.read(new ByteArrayInputStream(fetch(upload("/vue/upload/upload_img", "big.png",
            png(800, 600), "$.data.imgUrl"))));
        assertThat(new int[] {big.getWidth(), big.getHeight()}).containsExactly(376, 282);
        // The 500×200 image comes back at its own size, untouched by the scaling.
        BufferedImage small = ImageIO.read(new ByteArrayInputStream(fetch(upload("/vue/upload/upload_img", "small.png",
            png(500, 200), "$.data.imgUrl"))));
        assertThat(new int[] {small.getWidth(), small.getHeight()}).containsExactly(500, 200);
    }
}
