/*
 * Checked exception that JZip throws with a message describing why compression failed.
 */
package es.altenor.customReports.controller.jzip;

public class JZipException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public JZipException (String strError)
	{
		super(strError);
	}
}
