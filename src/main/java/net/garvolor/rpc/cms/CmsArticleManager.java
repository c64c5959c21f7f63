package net.garvolor.rpc.cms;

/** The CMS's article service over Motan RPC: the same operations as the web-service API. */
public interface CmsArticleManager extends net.garvolor.api.channel.CmsArticleManager {
}
