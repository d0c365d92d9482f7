/*
 * Builds CREATE TABLE IF NOT EXISTS statements as strings and collects them in a list that
 * DBHelper and DBSqliteHelper execute in order. The boolean constructor adds the store
 * advertisement table and the area table. The news and test table builders are private and neither
 * constructor calls them, so their statements never enter the list. Each table gets an AID integer
 * primary key with AUTOINCREMENT ahead of its own columns.
 */
package com.ralvetro;

import java.util.ArrayList;
import java.util.List;

public class DBTable {

	private List<String> tableList;
	/**
	 * Each builder appends a name that starts with a space after this prefix, giving "create TABLE
	 * IF NOT EXISTS  E_Area(", which SQLite accepts.
	 */
	private String tableFirst = "create TABLE IF NOT EXISTS ";

	public DBTable() {
		tableList = new ArrayList<String>();
	}

	/**
	 * With false the list stays empty, the same as with the no-argument constructor.
	 */
	public DBTable(boolean addTable) {
		tableList = new ArrayList<String>();
		if (addTable) {
			addHomeStoreFamousTable();
			addAreaTable();
		}
	}

	/**
	 * Returns the internal list itself, so items a caller adds change what later gets executed
	 * from this instance.
	 */
	public List<String> getTableList() {
		return this.tableList;
	}

	// 资讯表
	private void addNewsTable() {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(tableFirst);
		strSQL.append(" News(");
		// SQLite allows AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
		strSQL.append("AID integer PRIMARY KEY AUTOINCREMENT");// 这个必需要加
		strSQL.append(",ID integer");
		strSQL.append(",ReadStatus integer");
		strSQL.append(",Type integer");
		strSQL.append(",Title nvarchar(512)");
		strSQL.append(",Subhead nvarchar(512)");
		strSQL.append(",ContentType nvarchar(512)");
		strSQL.append(",URL nvarchar(512)");
		strSQL.append(",Content ntext");
		strSQL.append(",Pubdate  datetime");
		strSQL.append(",NewsFrom  varchar(128)");
		strSQL.append(")");

		tableList.add(strSQL.toString());
	}

	// 首页店铺广告表
	private void addHomeStoreFamousTable() {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(tableFirst);
		strSQL.append(" E_StoreFamous(");
		strSQL.append("AID integer PRIMARY KEY AUTOINCREMENT");// 自动增长id
		strSQL.append(",ad_id integer");// 광고 id
		strSQL.append(",ad_name nvarchar(512)");// 광고명
		strSQL.append(",ad_url nvarchar(512)");// 기본 이미지명
		strSQL.append(",ad_file_type nvarchar(512)");// 이미지 확장자
		strSQL.append(",ad_file_size long");// 이미지 크기 (용량바이트)
		strSQL.append(",ad_type nvarchar(512)");// 광고 형태
		strSQL.append(",company_id nvarchar(512)");// 광고 귀속 업체번호
		strSQL.append(",link_url nvarchar(512)");// 기본 이미지 url
		strSQL.append(",sort  integer");// 표시 순번
		strSQL.append(",add_time  datetime");
		strSQL.append(")");

		tableList.add(strSQL.toString());
	}

	private void addTestTable() {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(tableFirst);
		strSQL.append(" TestTable(");
		strSQL.append("AID integer PRIMARY KEY AUTOINCREMENT");// 测试表
		strSQL.append(",ID integer");// 栏目ID
		strSQL.append(",Name nvarchar(512)");// 栏目名称
		strSQL.append(")");
		tableList.add(strSQL.toString());
	}

	private void addAreaTable() {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(tableFirst);
		strSQL.append(" E_Area(");
		strSQL.append("AID integer PRIMARY KEY AUTOINCREMENT");// 自动增长id
		strSQL.append(",ID integer");// ID
		strSQL.append(",AddID integer");// 地址唯一ID
		strSQL.append(",AddName nvarchar(512)");// 地址名称
		strSQL.append(",Letter nvarchar(64)");// 拼音 省，市没有拼音
		strSQL.append(",Father integer");// 父级别 默认 0
		strSQL.append(",Selected integer");// default:false
		strSQL.append(",A_Type integer");// 地址类型 省 1 市 2 级 3
		strSQL.append(",Mark nvarchar(512)");
		strSQL.append(",Remark nvarchar(512)");
		strSQL.append(")");

		tableList.add(strSQL.toString());
	}
}
