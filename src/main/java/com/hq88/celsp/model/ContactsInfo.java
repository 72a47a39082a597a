/*
 * Code and message plus the contactsList entries, with no page counts.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class ContactsInfo extends ModelBase {
	private ArrayList<ContactsList> contactsList;

	public ArrayList<ContactsList> getContactsList() {
		return contactsList;
	}
}
