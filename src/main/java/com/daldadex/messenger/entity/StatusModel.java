/*
 * Mutable pair of status and date strings, held in public fields.
 */
package com.daldadex.messenger.entity;

public class StatusModel {

    public String status;
    public String date;

}
