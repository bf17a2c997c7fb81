/*
 * Derives pagination state from a record count, page size and current page. Each constructor
 * delegates to init, which computes everything once, so the fields reflect only the values given
 * at construction.
 */
package cn.dorvebex.android.learning.model;

/**
 * 分页信息
 */
public class PageInfo {
	
	/**
	 * 默认每页长度
	 */
	public static final int DEFAULT_PAGE_SIZE_REMOTE = 20;
	public static final int DEFAULT_PAGE_SIZE_REMOTE_ECLASS = 10;
	public static final int DEFAULT_PAGE_SIZE_LOCALE = 50;
	
	/**
	 * 每页长度
	 */
	public int page_size = DEFAULT_PAGE_SIZE_REMOTE;
	
	/**
	 * 结果总条数
	 */
	public int total_count = 0;
	
	/**
	 * 当前页数
	 */
	public int page_now = 1;
	
	/**
	 * 总页数
	 */
	public int page_total = 0;
	
	/**
	 * 上一页
	 */
	public int page_prev = 0;
	
	/**
	 * 下一页
	 */
	public int page_next = 0;
	
	/**
	 * 上一页状态 1正常，0置灰
	 */
	public int page_prev_state = 0;
	
	/**
	 * 下一页状态 1正常，0置灰
	 */
	public int page_next_state = 0;
	
	
	public PageInfo(int total) {
		init(total, DEFAULT_PAGE_SIZE_REMOTE, 1);
	}
	
	
	public PageInfo(int total, int page) {
		init(total, DEFAULT_PAGE_SIZE_REMOTE, page);
	}
	
	public PageInfo(int total, int pageSize, int page) {
		init(total, pageSize, page);
	}
	
	/**
	 * 初始化分页参数
	 * 
	 * @param total 记录总数
	 */
	private PageInfo init(int total, int pageSize, int page) {
		page_now = page; // 当前页
		page_size = pageSize; // 最大条数限制
		total_count = total; // 记录总数
		// With a zero or negative size or count, page_total, page_prev, page_next and both states
		// stay 0.
		if (page_size > 0 && total_count > 0) {
			// 计算总页数
			if (total_count%page_size == 0) {
				page_total = total_count/page_size;
			} else {
				page_total = total_count/page_size + 1;
			}
			// 计算上一页
			if (page_now > 1) { 
				page_prev = page_now -1;
				page_prev_state = 1;
			}
			// 计算下一页
			if (page_now < page_total) {
				page_next = page_now +1;
				page_next_state = 1;
			}
		}
		return this;
	}

}
