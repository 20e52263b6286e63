/*
 * Describes one entry of the service menu: its id, display name, icon, a priority number and the
 * Step that opens it, serialized together with that step's whole chain.
 */
package com.daldadex.messenger.entity;

import java.io.Serializable;

/**
 * Assunto do menu de atendimento. Cada assunto traz o passo (Step) que o abre.
 */
public class Subject implements Serializable {

	private String subjectId;
	private String name;
	private String icon;
	/**
	 * Plain int, so it is 0 when never set.
	 */
	private int priority;
	private Step step;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Step getStep() {
		return step;
	}

	public void setStep(Step step) {
		this.step = step;
	}
}
