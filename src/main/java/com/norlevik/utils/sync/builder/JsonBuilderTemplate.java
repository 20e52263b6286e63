/*
 * Holds the common request fields set through the fluent setters and merges them into the entity
 * produced by each subclass's getEntity. The setters return this so calls can be chained before
 * build. The fields live on the builder instance, so a reused builder keeps earlier values until
 * they are overwritten.
 */
package com.norlevik.utils.sync.builder;

import com.google.gson.Gson;
import com.norlevik.utils.sync.model.JsonDefault;
import com.norlevik.utils.sync.model.JsonEntity;

public abstract class JsonBuilderTemplate implements JsonBuilder {
  private String deviceId;
  private String userId;
  private String pSv;
  private String ID;
  private String OP;

  @Override
  public JsonBuilderTemplate setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  @Override
  public JsonBuilderTemplate setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public JsonBuilderTemplate setpSv(String pSv) {
    this.pSv = pSv;
    return this;
  }

  @Override
  public JsonBuilderTemplate setID(String ID) {
    this.ID = ID;
    return this;
  }

  @Override
  public JsonBuilderTemplate setOP(String OP) {
    this.OP = OP;
    return this;
  }

  @Override
  public String build(String[] args) {
    // The cast requires every getEntity implementation to return a JsonDefault; any other
    // JsonEntity fails here with ClassCastException.
    JsonDefault jsonDefault = (JsonDefault) getEntity(args);
    // Common fields are applied after getEntity, so they override any matching values a subclass
    // may have set.
    jsonDefault.setDeviceId(deviceId);
    jsonDefault.setID(ID);
    jsonDefault.setOP(OP);
    jsonDefault.setpSv(pSv);
    jsonDefault.setUserId(userId);
    // Gson serializes the entity by reflection, creating a new instance on each call.
    return new Gson().toJson(jsonDefault);

  }

  protected abstract JsonEntity getEntity(String[] args);

}
