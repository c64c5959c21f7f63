/*
 * Exercises the CMS's outward interfaces against the running application, each through the client
 * another system would use. Motan calls go through overMotan, which builds a short-lived direct
 * referer to the local port. Form posts to /services go through post and TestRestTemplate, a
 * record is published to a Kafka topic, and ChannelManagerImpl is also called in-process. Most
 * tests first create a channel of site 1 with channel(), which itself saves over Motan and reads
 * the result back through ChannelService. Each test works on its own paths (c8rpc, c8ws, c8rest,
 * c8kafka, c8copy), so data left by one test does not change what another asserts.
 */
package net.garvolor.cms;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.jayway.jsonpath.JsonPath;
import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.manager.impl.ChannelManagerImpl;
import net.garvolor.model.cms.CmsArticle;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;
import net.garvolor.model.cms.CmsTpl;
import net.garvolor.rpc.cms.ChannelManager;
import net.garvolor.rpc.cms.CmsArticleManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;

/** The CMS's APIs for other systems through their own clients: Motan RPC, CXF web services, Kafka, REST. */
class CmsRemoteApiTest extends ApplicationTestBase {

    @Value("${motan.port}")
    private int motanPort;

    /**
     * Used as bootstrap.servers for both the producer and the admin client in the Kafka test.
     */
    @Value("${spring.kafka.bootstrap-servers}")
    private String kafkaServers;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ModelService modelService;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private ArticleService articleService;

    /**
     * The RPC implementation bean, called in-process so the last test runs without the Motan
     * transport.
     */
    @Autowired
    private ChannelManagerImpl channelManager4Rpc;

    /**
     * Builds a referer for the interface type with a "motan" protocol, a direct URL to the local
     * server and a 10000 ms request timeout, then hands the proxy to call. The referer is
     * destroyed in finally, so it is released even when an assertion inside call throws. Whatever
     * call returns is passed through, which is why the lambdas that only assert return null.
     */
    private <T, R> R overMotan(Class<T> type, Function<T, R> call) {
        RefererConfig<T> referer = new RefererConfig<>();
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        referer.setProtocol(protocol);
        referer.setInterface(type);
        referer.setDirectUrl("127.0.0.1:" + motanPort);
        referer.setRequestTimeout(10000);
        try {
            return call.apply(referer.getRef());
        } finally {
            referer.destroy();
        }
    }

    /**
     * params are read as alternating name and value, so post(url, "tenantId", T, "path", "c8ws")
     * sends tenantId=T&path=c8ws; an odd count fails at params[i + 1]. A MultiValueMap body makes
     * TestRestTemplate send it as a form.
     */
    private ResponseEntity<String> post(String url, String... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        return rest.postForEntity(url, form, String.class);
    }

    /**
     * Returns the id of the first model listed by list(false), and saves a new one only when that
     * list is empty. Later calls then find a non-empty list and return its first entry.
     */
    private Integer model() {
        List<Model> models = modelService.list(false);
        if (models.isEmpty()) {
            Model model = new Model();
            model.setName("远程文档模型");
            return modelService.save(model).getId();
        }
        return models.get(0).getId();
    }

    /** A channel of site 1 saved through the Motan client, with its extra settings, text and a template. */
    private Channel channel(String path, String customId) {
        CmsChannel channel = new CmsChannel();
        channel.setName(path + "栏目");
        channel.setPath(path);
        channel.setSiteId(1);
        channel.setCustomID(customId);
        CmsChannelExt ext = new CmsChannelExt();
        ext.setTitle(path + "标题");
        CmsChannelTxt txt = new CmsChannelTxt();
        txt.setTxtval(path + "介绍");
        CmsChnlTplSelection tpl = new CmsChnlTplSelection();
        // The template selection must name a model, so it takes the id from model().
        tpl.setModelId(model());
        tpl.setTplDoc("/doc/news.html");
        // The fifth argument goes over as null and the template list holds the one selection.
        // After the save is asserted, the channel is read back from site 1 by path so that callers
        // get its stored id.
        boolean saved = overMotan(ChannelManager.class,
            m -> m.saveChannel(TENANT, channel, ext, txt, null, Collections.singletonList(tpl)));
        assertThat(saved).isTrue();
        return channelService.findByPath(path, 1);
    }

    /**
     * One channel, c8rpc, is read back field by field over Motan: by path, by name plus custom id,
     * and its ext, text and template selection. Then the template trees are checked and an article
     * is saved and listed.
     */
    @Test
    void motanClientGetsModelsTemplateTreesChannelsAndArticles() {
        Integer id = channel("c8rpc", "app-c8rpc").getId();
        String model = modelService.findById(model()).getName();
        overMotan(ChannelManager.class, m -> {
            assertThat(m.getModelList(TENANT, "false", null, null)).extracting(CmsModel::getName).contains(model);
            assertThat(m.getChannelByPath(TENANT, "c8rpc").getCustomID()).isEqualTo("app-c8rpc");
            assertThat(m.getChannelByNameAndcustomID(TENANT, "c8rpc栏目", "app-c8rpc").getId()).isEqualTo(id);
            assertThat(m.getChannelExtByChnId(TENANT, id).getTitle()).isEqualTo("c8rpc标题");
            assertThat(m.getChannelTxtByChnId(TENANT, id).getTxtval()).isEqualTo("c8rpc介绍");
            assertThat(m.getChnlTplSelectionByChnId(TENANT, id)).extracting(CmsChnlTplSelection::getTplDoc)
                .containsExactly("/doc/news.html");
            // An empty path asks for the root directory tree. It is expected to be flagged isRoot
            // and to hold at least the "channel" and "doc" directories.
            Map<String, Object> dirs = m.getTpldirtree(TENANT, "");
            assertThat(dirs).containsEntry("isRoot", true);
            assertThat((List<CmsTpl>)dirs.get("tplList")).extracting(CmsTpl::getName).contains("channel", "doc");
            // The file tree of /doc holds exactly news.html, the template the channel selected.
            assertThat((List<CmsTpl>)m.getTplFiletree(TENANT, "/doc").get("tplList")).extracting(CmsTpl::getName)
                .containsExactly("news.html");
            return null;
        });
        overMotan(CmsArticleManager.class, m -> {
            // The article is placed by channel name "c8rpc栏目" and custom id "doc-1". The returned
            // map reports "statse" = "1", and the channel then lists exactly that article.
            assertThat(m.saveArticleByCustomID(TENANT, "作者", USER, "来源", "远程文章", "", "c8rpc栏目", "", "2", "doc-1"))
                .containsEntry("statse", "1");
            assertThat(m.getArticleListByChnlID(TENANT, id, 1, 10)).extracting(CmsArticle::getTitle)
                .containsExactly("远程文章");
            return null;
        });
    }

    /**
     * A path climbing above the template root is refused on both transports. Over Motan the call
     * throws with the path in the message, and over the form post it gives HTTP 500. The last
     * check shows that a plain path such as /doc is still answered.
     */
    @Test
    void aTemplatePathGoingAboveTheRootIsRefused() {
        assertThatThrownBy(() -> overMotan(ChannelManager.class, m -> m.getTplFiletree(TENANT, "doc/../..")))
            .hasMessageContaining("doc/../..");
        assertThat(post("/services/channelManager/getTpldirtree", "tenantId", TENANT, "path", "../t")
            .getStatusCodeValue()).isEqualTo(500);
        assertThat(JsonPath.<List<String>>read(post("/services/channelManager/getTplFiletree", "tenantId", TENANT, "path",
            "/doc").getBody(), "$.tplList[*].name")).containsExactly("news.html");
    }

    /**
     * The same channel and article operations are answered as JSON to form posts under /services,
     * next to the REST routes under /services/rest.
     */
    @Test
    void webServicesAnswerFormPostsInJsonBesideTheRestRoutesBelowServices() {
        Integer id = channel("c8ws", "app-c8ws").getId();
        String body = post("/services/channelManager/getChannelByPath", "tenantId", TENANT, "path", "c8ws").getBody();
        assertThat(JsonPath.<Integer>read(body, "$.id")).isEqualTo(id);
        assertThat(post("/services/channelManager/checkNameOrPathExists", "tenantId", TENANT, "chnlname", "c8ws栏目",
            "path", "c8ws").getBody()).isEqualTo("false");
        // The article is saved into the channel by its name, and the JSON reply carries "statse" =
        // "1". getDocList for that path then returns exactly the one title.
        body = post("/services/cmsArticleManager/saveArticle", "tenantId", TENANT, "authorName", "作者", "authorId", USER,
            "title", "服务文章", "link", "http://example.org/a", "channelName", "c8ws栏目").getBody();
        assertThat(JsonPath.<String>read(body, "$.statse")).isEqualTo("1");
        body = post("/services/cmsArticleManager/getDocList", "tenantId", TENANT, "personId", USER, "path", "c8ws",
            "page", "1", "rows", "10").getBody();
        assertThat(JsonPath.<List<String>>read(body, "$[*].title")).containsExactly("服务文章");

        // {t} is a URI template variable that TestRestTemplate fills with TENANT.
        assertThat(rest.getForObject("/services/rest/article/listByChnlPath?tenantId={t}&path=c8ws", String.class,
            TENANT)).contains("服务文章");
        // A receiver with no tasks is expected to get the plain body "0".
        assertThat(post("/services/rest/todoTaskManager/getCountByReceiverId", "tenantId", TENANT, "receiverId", "none")
            .getBody()).isEqualTo("0");
    }

    /**
     * Two saves with the same custom id "rest-1" in the same channel leave one article, carrying
     * the second title, so the second save updates the first rather than adding one.
     */
    @Test
    void restApiSavesUpdatesAndDeletesAnArticleByItsCustomId() {
        Integer id = channel("c8rest", "app-c8rest").getId();
        for (String title : new String[] {"第一稿", "第二稿"}) {
            assertThat(post("/services/rest/article/saveArticleByCustomId", "tenantId", TENANT, "authorId", USER,
                "title", title, "link", "", "channelName", "c8rest栏目", "releaseDate", "2024-05-06 09:30:00", "status",
                "2", "customId", "rest-1").getBody()).contains("\"success\":true");
        }
        assertThat(articleService.listByChnlId(id)).singleElement()
            .satisfies(a -> assertThat(a.getTitle()).isEqualTo("第二稿"));
        // The paged list of verified articles for the channel also shows only the updated article.
        String page = rest.getForObject("/services/rest/article/pageVerifiedArticleByChnlId?tenantId={t}&chnlId={c}"
            + "&page=1&rows=10", String.class, TENANT, id);
        assertThat(JsonPath.<List<String>>read(page, "$.rows[*].title")).containsExactly("第二稿");

        // After deletion by custom id, the lookup by channel id and custom id returns null. The
        // same delete against an unknown channel name answers success false.
        assertThat(post("/services/rest/article/deleteArticleByCustomId", "tenantId", TENANT, "channelName",
            "c8rest栏目", "customId", "rest-1").getBody()).contains("删除成功");
        assertThat(articleService.getArticleByCustomId(id, "rest-1")).isNull();
        assertThat(post("/services/rest/article/deleteArticleByCustomId", "tenantId", TENANT, "channelName",
            "no such channel", "customId", "rest-1").getBody()).contains("\"success\":false");
    }

    /**
     * The message names the app and app id of the channel created first. It is sent on the tenant
     * channel topic, and the test waits until the application's consumer group has committed past
     * the record before it checks the channel.
     */
    @Test
    void aNewTenantMessageOnTheKafkaTopicIsConsumed() throws Exception {
        channel("c8kafka", "app-c8kafka");
        String message = "{\"tenantId\":\"tenant8\",\"appName\":\"c8kafka栏目\",\"appId\":\"app-c8kafka\","
            + "\"systemEntityId\":\"cms\",\"riseCms7\":\"cms\"}";
        Map<String, Object> config = Collections.singletonMap("bootstrap.servers", kafkaServers);
        RecordMetadata sent;
        try (KafkaProducer<String, String> producer =
            new KafkaProducer<>(config, new StringSerializer(), new StringSerializer())) {
            // get() blocks until the broker acknowledges, which yields the partition and offset to
            // wait for.
            sent = producer.send(new ProducerRecord<>("y9_insertTenantChnl_message", message)).get();
        }
        try (AdminClient admin = AdminClient.create(config)) {
            TopicPartition partition = new TopicPartition(sent.topic(), sent.partition());
            long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
            OffsetAndMetadata committed = null;
            // A committed offset is the next one to read, so it must be strictly greater than the
            // sent offset. The admin client polls every 200 ms for up to 30 s, and the partition's
            // entry stays null until group "garvolor" commits on it. If the deadline passes first,
            // the assertions below fail on the null or low offset.
            while ((committed == null || committed.offset() <= sent.offset()) && System.nanoTime() < deadline) {
                TimeUnit.MILLISECONDS.sleep(200);
                committed = admin.listConsumerGroupOffsets("garvolor").partitionsToOffsetAndMetadata().get()
                    .get(partition);
            }
            assertThat(committed).isNotNull();
            assertThat(committed.offset()).isGreaterThan(sent.offset());
        }
        // After consumption, the channel at c8kafka in site 1 still has its custom id and its one
        // template.
        Channel copy = channelService.findByPath("c8kafka", 1);
        assertThat(copy.getCustomID()).isEqualTo("app-c8kafka");
        assertThat(copy.getTpls()).extracting("tplDoc").containsExactly("/doc/news.html");
    }

    /**
     * The first save at path c8copy creates the channel with its ext, text and template. The
     * second save at the same path keeps the stored channel's name and id but takes the new custom
     * id.
     */
    @Test
    void theTenantCopyOfAChannelTakesItsPartsOrOnlyTheCustomIdOfTheChannelAtItsPath() {
        CmsChannel channel = new CmsChannel();
        channel.setName("复制栏目");
        channel.setPath("c8copy");
        channel.setSiteId(1);
        channel.setCustomID("app-1");
        CmsChannelExt ext = new CmsChannelExt();
        ext.setTitle("复制标题");
        CmsChannelTxt txt = new CmsChannelTxt();
        txt.setTxtval("复制介绍");
        CmsChnlTplSelection tpl = new CmsChnlTplSelection();
        tpl.setModelId(model());
        tpl.setTplDoc("/doc/news.html");
        assertThat(channelManager4Rpc.saveTenantChnl("tenant8", channel, ext, txt, Collections.singletonList(tpl)))
            .isTrue();
        Channel copy = channelService.findByPath("c8copy", 1);
        assertThat(copy.getExt().getTitle()).isEqualTo("复制标题");
        assertThat(copy.getTxt().getTxtval()).isEqualTo("复制介绍");
        assertThat(copy.getTpls()).extracting("tplDoc").containsExactly("/doc/news.html");

        // Only the name and custom id change, and an empty template list is passed.
        channel.setName("另一个名称");
        channel.setCustomID("app-2");
        assertThat(channelManager4Rpc.saveTenantChnl("tenant8", channel, ext, txt, Collections.emptyList())).isTrue();
        assertThat(channelService.findByPath("c8copy", 1)).satisfies(c -> {
            assertThat(c.getName()).isEqualTo("复制栏目");
            assertThat(c.getCustomID()).isEqualTo("app-2");
            assertThat(c.getId()).isEqualTo(copy.getId());
        });

        // Column-keyed rows as the batch saveTenantChnl takes them. An empty parent_id stands for
        // a top-level channel here.
        Map<String, Object> row = new HashMap<>();
        row.put("parent_id", "");
        row.put("channel_path", "c8rows");
        row.put("site_id", 1);
        row.put("customID", "app-3");
        row.put("channel_name", "行栏目");
        row.put("tag", "");
        row.put("priority", 1);
        row.put("is_alone", false);
        row.put("is_show", true);
        row.put("articletype_ids", "");
        // The copy differs only in path and in a parent_id that no channel has.
        Map<String, Object> orphan = new HashMap<>(row);
        orphan.put("channel_path", "c8orphan");
        orphan.put("parent_id", "999999");
        // The batch with the orphan is expected to return false. The valid c8rows row is then not
        // found either, so one bad row keeps the whole batch out.
        assertThat(channelService.saveTenantChnl(Arrays.asList(row, orphan), Collections.emptyList(),
            Collections.emptyList(), Collections.emptyList())).isFalse();
        assertThat(channelService.findByPath("c8rows", 1)).isNull();
    }
}
