package com.daldadex.messenger.entity;

import java.io.Serializable;

/**
 * Opção de resposta (rótulo) e o passo que ela leva.
 */
public class Option implements Serializable {

	private String label;
	private Step nextStep;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Step getNextStep() {
		return nextStep;
	}

	public void setNextStep(Step nextStep) {
		this.nextStep = nextStep;
	}
}
