/*
 * Row of table tb_cache pairing a URL with stored data and an end time.
 */
package com.dramelor.sdk.entry;

import orm.Column;
import orm.Table;

import java.io.Serializable;

@Table("tb_cache")
public class Cache implements Serializable{
	@Column("url")
	public String url;
	@Column(value = "data")
	public String data;
	@Column(value = "endtime")
	public Long endtime;


}
