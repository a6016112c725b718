/*
 * Declares an empty abstract base type that implements the PostponedDeseriallization marker
 * interface.
 */
package daldario.mobile.datamodel;

public abstract class MobileRecord implements PostponedDeseriallization {
}
