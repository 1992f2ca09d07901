/*
 * Scope annotation, kept at runtime, that marks APIComponent so each scoped binding exists once
 * per component instance.
 */
package net.welbevio.ratp.tourisme.io.dagger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface UserScope {
}
