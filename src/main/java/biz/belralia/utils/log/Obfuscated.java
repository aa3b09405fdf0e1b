package biz.belralia.utils.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation used for obfuscation. When a method argument is marked with this annotation, it will be
 * replaced with the string OBFUSCATED when {@link LogExecutionTime} is applied.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Obfuscated {

}
