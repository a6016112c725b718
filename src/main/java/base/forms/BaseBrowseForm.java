/*
 * Subclass of BaseForm that declares no members of its own.
 */
package base.forms;

public class BaseBrowseForm extends BaseForm
{
}
