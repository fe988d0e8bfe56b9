package com.elvirix.flowfree.util;

import com.elvirix.flowfree.po.ContactInfo;

import java.util.Comparator;

/**
 * 按排序字母排列联系人：A–Z 在前，"#"（以及没有字母的）在最后
 */
public class PinyinComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo lhs, ContactInfo rhs) {
		String l = lhs.getSortLetters();
		String r = rhs.getSortLetters();
		boolean lOther = l == null || "#".equals(l);
		boolean rOther = r == null || "#".equals(r);
		if (lOther || rOther) {
			return lOther == rOther ? 0 : (lOther ? 1 : -1);
		}
		return l.compareTo(r);
	}
}
