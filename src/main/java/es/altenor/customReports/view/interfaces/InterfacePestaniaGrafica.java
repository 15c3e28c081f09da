/*
 * Declares, without any implementation, what a graphical tab must expose: its document type and
 * parent window, field selection, and refresh, backup and template-reload steps; any call order is
 * left to the implementing classes.
 */
package es.altenor.customReports.view.interfaces;

import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.view.ShellVentanaIndependiente;

public interface InterfacePestaniaGrafica {

	public abstract Parametrizador.TipoDocumento getTipoDocumento();

	public abstract boolean sonCamposBloqueDocumento();

	public abstract void seleccionarCampo(String codigoCampoSeleccionado);

	public abstract void refrescarSpinnersConSeleccion();

	public abstract ShellVentanaIndependiente getVentanaPadre();

	public abstract void areaPack();

	public abstract void establecerValores();

	public abstract void seleccionarValor();

	public abstract void realizarBackUp();

	public abstract void repintarVisualizacion();

	public abstract void actualizarCamposAreaDisenio();

	public abstract void recargarValoresDePlantilla();


}
