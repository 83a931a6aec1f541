/*
 * Holds no fields; ignoreUnknown lets Jackson read any JSON object into an empty instance.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Client (liste des clients).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientModel {

    public ClientModel() {
    }
}
