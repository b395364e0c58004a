/*
 * Marks fields for runtime inspection through reflection, tagging each as string body, file body
 * or ignored. A field with no explicit type counts as STRING_BODY.
 */
package by.talveza.belavia.flightstats.api.request.entities.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntityAnnotation {

	EntityType getType() default EntityType.STRING_BODY;

	public static enum EntityType {
		STRING_BODY, FILE_BODY, IGNORE;
	}
}
