/*
 * Three statement states; ordinal() follows the declaration order PAGA, FECHADA, ABERTA.
 */
package com.norlevik.model;

public enum StatusFatura {

	PAGA,
	FECHADA,
	ABERTA

}
