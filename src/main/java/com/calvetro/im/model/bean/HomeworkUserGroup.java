/*
 * Holds one letter together with the list of Homeworkuser entries filed under it; both fields are
 * plain references set and read directly.
 */
package com.calvetro.im.model.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkUserGroup implements Serializable {

    private String       letter;

	private List<Homeworkuser>    users;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public List<Homeworkuser> getUsers() {
		return users;
	}

	public void setUsers(List<Homeworkuser> users) {
		this.users = users;
	}
}
