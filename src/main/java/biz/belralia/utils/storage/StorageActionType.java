/*
 * Lists the four kinds of operation a storage request can perform.
 */
package biz.belralia.utils.storage;

public enum StorageActionType {
  GET, SAVE, GET_METADATA, DELETE
}
