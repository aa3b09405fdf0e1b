/*
 * Pairs each supported file kind with its MIME type string and resolves kind names leniently,
 * defaulting to BINARY.
 */
package biz.belralia.utils.storage;

import org.slf4j.LoggerFactory;

public enum MimeType {
  BINARY("application/octet-stream"), PDF("application/pdf"), XLS("application/vnd.ms-excel"), XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), TXT("text/plain"), JSON("application/json"), CSV("text/csv"),
  RAR("application/x-rar-compressed"), XML("application/xml"), ZIP("application/zip");
  private String type;

  public String getType() {
    return type;
  }

  private MimeType(String type) {
    this.type = type;
  }

  public static MimeType safeValueOf(String name) {
    try {
      // Upper-casing first makes "pdf" resolve to PDF. A null name throws NullPointerException
      // here, which is caught below and yields BINARY.
      return MimeType.valueOf(name.toUpperCase());
    } catch (IllegalArgumentException | NullPointerException e) {
      LoggerFactory.getLogger(MimeType.class).warn("MimeType {} not found, default type used instead", name); 
      return BINARY;
    }
  }
}
