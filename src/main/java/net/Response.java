package net;

/**
 * 一次请求的响应（net.dralafen.Cache 按 url 缓存）
 */
public class Response {
}
