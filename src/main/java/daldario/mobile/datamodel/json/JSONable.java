package daldario.mobile.datamodel.json;

/**
 * flag for json bidirectional conversion
 */
public interface JSONable {

}
