/*
 * Defines chained setters for the common request fields and a build method that turns a positional
 * string array into a request string.
 */
package com.norlevik.utils.sync.builder;

public interface JsonBuilder {

  public abstract String build(String[] args);

  public abstract JsonBuilder setUserId(String userId);

  public abstract JsonBuilder setDeviceId(String deviceId);

  public abstract JsonBuilder setpSv(String deviceId);

  public abstract JsonBuilder setID(String id);

  public abstract JsonBuilder setOP(String op);
}
