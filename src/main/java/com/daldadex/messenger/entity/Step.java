/*
 * Holds one node of the service script: its event, text and sender, a map of string data, and
 * either a list of subjects or a list of options to choose from. Steps chain through nextStep, and
 * each Option and Subject points to a further Step. A whole script is therefore one linked graph
 * that Java serialization writes out together with all of its members.
 */
package com.daldadex.messenger.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Passo do roteiro do atendimento: um evento (message, subjects, cards, options, start_session,
 * end_session, enable_message_input) com o passo seguinte encadeado.
 */
public class Step implements Serializable {

	private String id;
	private String type;
	private String event;
	private String text;
	private String from;
	private int hops;
	private Step nextStep;
	private Map<String, String> data;
	private List<Subject> subjects;
	private List<Option> optionList;

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHops(int hops) {
		this.hops = hops;
	}

	public Step getNextStep() {
		return nextStep;
	}

	public void setNextStep(Step nextStep) {
		this.nextStep = nextStep;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}
}
