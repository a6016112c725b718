/*
 * Declares an empty marker interface; implementing it, as MobileRecord does, adds no methods.
 */
package daldario.mobile.datamodel;

public interface PostponedDeseriallization {
}
