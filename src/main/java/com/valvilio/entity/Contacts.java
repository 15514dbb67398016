/*
 * Pairs a contact name with a phone number and counts two contacts as equal when both phone
 * numbers are non-null and equal, so sets and maps of Contacts merge entries that share a number.
 */
package com.valvilio.entity;

public class Contacts {
	private String contactsName;//联系人
	private String contactsPhone;//电话
	public void setContactsPhone(String contactsPhone){
		this.contactsPhone = contactsPhone;
    }
	public void setContactsName(String contactsName){
		this.contactsName = contactsName;
     }
	public String getContactsPhone(){
		return contactsPhone;
    }
	public String getContactsName(){
		return contactsName;
    }

	@Override
	public boolean equals(Object o) {
		if (o instanceof Contacts
				&& ((Contacts) o).contactsPhone != null && contactsPhone != null) {
			return ((Contacts) o).contactsPhone.equals(contactsPhone);
		} else {
			// When either phone is null, only the same object is equal.
			return super.equals(o);
		}
	}
	@Override
	public int hashCode() {
		if (contactsPhone != null) {
			return contactsPhone.hashCode();
		} else {
			return super.hashCode();
		}
	}
	@Override  
	public String toString(){  
	  // Gives the name, or the text "null" when no name is set.
	  return String.valueOf(contactsName);
	}
	
}
