package com.daldadex.messenger.entity;

import java.io.Serializable;

/**
 * Contato do atendimento (Model.contact / Model.contactList); nenhum campo é lido pelo app.
 */
public class Contact implements Serializable {
}
