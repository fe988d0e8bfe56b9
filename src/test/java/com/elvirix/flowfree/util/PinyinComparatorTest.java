package com.elvirix.flowfree.util;

import static org.junit.Assert.assertEquals;

import com.elvirix.flowfree.po.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

	@Test
	public void sortsAToZThenHash() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (String letter : new String[] { "#", "Z", "#", "A", "M" }) {
			ContactInfo contact = new ContactInfo();
			contact.setSortLetters(letter);
			contacts.add(contact);
		}
		Collections.sort(contacts, new PinyinComparator());

		StringBuilder order = new StringBuilder();
		for (ContactInfo contact : contacts) {
			order.append(contact.getSortLetters());
		}
		assertEquals("AMZ##", order.toString());
	}
}
