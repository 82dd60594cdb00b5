/*
 * data is typed Object, so whatever parses it decides its shape.
 */
package com.selrinia.aprilIdiom.dto;

/**
 * Reply of zombie/getGameData and zombie/saveGameData. data is the page's game data object, read
 * as a Map.
 */
public class GameDataDTO extends BaseDTO {
  public Object data;
}
