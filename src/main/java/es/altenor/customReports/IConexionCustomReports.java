/*
 * Contract that a host application implements so ConectorCustomReports can forward logging,
 * window, timer, key, image and logo calls to it; the five path getters are read once, when
 * iniciarConexion receives the host.
 */
package es.altenor.customReports;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public interface IConexionCustomReports {
	
	public void sendLog(Exception excepcion, String mensaje);
	
	public Shell getShell();
	
	public void reiniciarTemporizador();
	
	public Listener getListenerTemporizador();
	
	public void addListenerTemporizador(Shell shell);
	
	public void enviarEvento(String nombre, boolean bucle);
	
	public boolean esMac();
	
	public boolean isTeclaEnter(int tecla, int mask);
	
	public String getUserHomePath();
	
	public String getUserTemplatesPath();
	
	public String getLabelsTmpPath();
	
	public String getUserPDFsTmpPath();
	
	public String getPrintingCachePath();
	
	public Image getImage(String nombre);
	
	public String getLogo();
	
	public void setLogo(String logo);
	
}
