/*
 * Groups a member id with that member's list of borrowed books. The list is stored and returned by
 * reference without copying, and it is null until set.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.util.List;

public class MyDrawLibraryInfo {//我的绘本库

	private String memberid;
	private List<MyDrawLibraryBookInfo> borrowdtl;//借阅明细

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public List<MyDrawLibraryBookInfo> getBorrowdtl() {
		return borrowdtl;
	}

	public void setBorrowdtl(List<MyDrawLibraryBookInfo> borrowdtl) {
		this.borrowdtl = borrowdtl;
	}
}
