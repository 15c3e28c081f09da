/*
 * Keeps one process-wide, static link to a host application and sends logging, image, key, timer,
 * event and logo calls either to that host or to standalone fallbacks. iniciarConexion must run
 * first. It stores the host (or null), sets cliente64 to whether a host was given, copies the
 * host's five working paths when there is one, and sets iniciado. Until then most calls do
 * nothing, return null or false, or print "Conexion no iniciada". With a null host, logging goes
 * to java.util.logging, images come from a bundled resource, the logo is kept in a local field,
 * and the paths come from the public setters.
 */
package es.altenor.customReports;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ConectorCustomReports {

	/**
	 * Host implementation; it stays null in standalone mode, and every call on it is guarded by
	 * iniciado and cliente64.
	 */
	private static IConexionCustomReports conexion = null;
	private static boolean iniciado = false;
	/**
	 * Starts true but has no effect until iniciado is set, since every reader also checks
	 * iniciado; iniciarConexion then sets it to whether the host is non-null.
	 */
	private static boolean cliente64 = true;
	/**
	 * The five paths start empty and keep that value until iniciarConexion copies them from a host
	 * or the setters assign them.
	 */
	private static String strPrintingCachePath = "";
	private static String strUserHomePath ="";
	private static String strUserTemplatesPath = "";
	private static String strLabelsTmpPath = "";
	private static String strUserPDFsTmpPath = "";
	
	/**
	 * Used only when no host is connected; with a host, getLogo and setLogo go to the host
	 * instead.
	 */
	private static String logo = null;

	
	/**
	 * May be called again: each call replaces the host, and passing null switches to standalone
	 * mode without clearing paths copied by an earlier call.
	 */
	public static void iniciarConexion(IConexionCustomReports conexion) {
		
		ConectorCustomReports.conexion = conexion;
		if (conexion != null) {
			ConectorCustomReports.setCliente64(true);
			ConectorCustomReports.setPrintingCachePath(conexion.getPrintingCachePath());
			ConectorCustomReports.setUserHomePath(conexion.getUserHomePath());
			ConectorCustomReports.setUserTemplatesPath(conexion.getUserTemplatesPath());
			ConectorCustomReports.setLabelsTmpPath(conexion.getLabelsTmpPath());
			ConectorCustomReports.setUserPDFsTmpPath(conexion.getUserPDFsTmpPath());
		}
		else {
			ConectorCustomReports.setCliente64(false);
		}
		ConectorCustomReports.iniciado = true;
	}
	
	private static void setCliente64(boolean cliente64) {
		ConectorCustomReports.cliente64 = cliente64;
	}
	
	/**
	 * Returns null in standalone mode or before initialisation, so callers that build dialogs on
	 * it must accept a null parent.
	 */
	public static Shell getShell() {
		Shell	shell = null;
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			shell = ConectorCustomReports.conexion.getShell();
		return shell;
	}

	public static boolean isCliente64() {
		return ConectorCustomReports.cliente64;
	}
	
	/**
	 * In standalone mode the message is logged at SEVERE under the CustomReports class logger,
	 * even when excepcion is null.
	 */
	public static void sendLog(Exception excepcion, String mensaje) {
		if (ConectorCustomReports.iniciado) {
			if (ConectorCustomReports.isCliente64())
				ConectorCustomReports.conexion.sendLog(excepcion, mensaje);
			else {
				Logger.getLogger(CustomReports.class.getName()).log(Level.SEVERE, mensaje, excepcion);
			}
		}
		else
			System.out.println("Conexion no iniciada");
	}
	
	/**
	 * The host receives a null exception; in standalone mode the message is logged at INFO.
	 */
	public static void sendLog(String mensaje) {
		if (ConectorCustomReports.iniciado) {
			if (ConectorCustomReports.isCliente64())
				ConectorCustomReports.conexion.sendLog(null, mensaje);
			else {
				Logger.getLogger(CustomReports.class.getName()).log(Level.INFO, mensaje);
			}
		}
		else
			System.out.println("Conexion no iniciada");
	}
	
	/**
	 * This and the next three timer and event methods are silently skipped when no host is
	 * connected.
	 */
	public static void reiniciarTemporizador() {
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			conexion.reiniciarTemporizador();
	}
	
	/**
	 * Returns null in standalone mode.
	 */
	public static Listener getListenerTemporizador() {
		Listener listener = null;
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			listener = conexion.getListenerTemporizador();	
		
		return listener;
	}
	
	public static void addListenerTemporizador(Shell shell) {
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			conexion.addListenerTemporizador(shell);
	}

	public static void enviarEvento(String nombre, boolean bucle) {
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			conexion.enviarEvento(nombre, bucle);
	}
	
	/**
	 * Standalone mode ignores nombre and creates a new Image from the bundled gears.png on each
	 * call; if reading the resource fails, the error is logged and null is returned.
	 */
	public static Image getImage(String nombre){
		Image imagen = null;
		if (ConectorCustomReports.iniciado) {
			if (ConectorCustomReports.isCliente64())
				imagen = conexion.getImage(nombre);
			else {
				try (InputStream is = ConectorCustomReports.class.getResourceAsStream("/es/altenor/customReports/view/images/gears.png")) {
					imagen = new Image(null, is);
				} catch (IOException e) {
					ConectorCustomReports.sendLog(e, e.getMessage());
				}
			}
		}
		else
			System.out.println("Conexion no iniciada");
		return imagen;
	}
	
	/**
	 * Returns false without a host.
	 */
	public static boolean esSOMac() {
		boolean esMac = false;
		if (ConectorCustomReports.iniciado && ConectorCustomReports.isCliente64())
			esMac = conexion.esMac();
		return esMac;
	}
	
	public static boolean isTeclaEnter(int tecla, int mask){
		boolean esEnter = false;
		if (ConectorCustomReports.iniciado){
			// Standalone mode ignores mask and treats Return and keypad Enter as Enter.
			if (ConectorCustomReports.isCliente64())
				esEnter = conexion.isTeclaEnter(tecla, mask);
			else
				esEnter = tecla==SWT.CR || tecla==SWT.KEYPAD_CR;
		}
		return esEnter;
	}
	
	public static void setUserHomePath(String strUserHomePath) {
		ConectorCustomReports.strUserHomePath = strUserHomePath;
	}

	public static void setUserTemplatesPath(String strUserTemplatesPath) {
		ConectorCustomReports.strUserTemplatesPath = strUserTemplatesPath;
	}
	
	public static void setLabelsTmpPath(String strLabelsTmpPath) {
		ConectorCustomReports.strLabelsTmpPath = strLabelsTmpPath;
	}
	
	public static void setUserPDFsTmpPath(String strUserPDFsTmpPath) {
		ConectorCustomReports.strUserPDFsTmpPath = strUserPDFsTmpPath;
	}

	public static void setPrintingCachePath(String strPrintingCachePath) {
		ConectorCustomReports.strPrintingCachePath = strPrintingCachePath;
	}

	/**
	 * The getters return the stored strings as they are, which are empty until set.
	 */
	public static String getStrUserHomePath() {
		return strUserHomePath;
	}

	public static String getStrUserTemplatesPath() {
		return strUserTemplatesPath;
	}
	
	public static String getStrLabelsTmpPath() {
		return strLabelsTmpPath;
	}
	
	public static String getStrUserPDFsTmpPath() {
		return strUserPDFsTmpPath;
	}

	public static String getPrintingCachePath() {
		return strPrintingCachePath;
	}
	/**
	 * Returns null before initialisation; otherwise it returns the host's logo or the locally
	 * stored one.
	 */
	public static String getLogo() {
		if (ConectorCustomReports.iniciado) {
			if (ConectorCustomReports.isCliente64())
				return ConectorCustomReports.conexion.getLogo();
			else
				return logo;
		}
		return null;
	}

	/**
	 * Calls made before iniciarConexion are dropped, so the logo must be set after initialisation,
	 * as CustomReports.main does.
	 */
	public static void setLogo(String logo) {
		if (ConectorCustomReports.iniciado) {
			if (ConectorCustomReports.isCliente64())
				ConectorCustomReports.conexion.setLogo(logo);
			else
				ConectorCustomReports.logo = logo;
		}
	}
}
