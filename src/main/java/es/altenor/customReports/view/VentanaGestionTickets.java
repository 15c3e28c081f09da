/*
 * Runs a modal SWT dialog for editing a ticket printing template, with tabs for general ticket
 * settings, header, lines and footer. Each tab's content object holds its edited values until
 * guardarDatos copies them into a PlantillaTicket, which serves saving, backup and export.
 * Validating writes the template XML, zips it with its images, deletes the backup file and, on the
 * 64-bit client, sends the zip's file name through enviarEvento; closing without validating
 * deletes the backup and sends an empty name instead. The dialog is always owned by the
 * connector's shell and has no parent dialog.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImportarExportarPlantillas;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.jzip.JZip;
import es.altenor.customReports.controller.jzip.JZipException;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.interfaces.Plantilla;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;
import es.altenor.customReports.view.tabs.PestanaConfiguracionCabeceraTicket;
import es.altenor.customReports.view.tabs.PestanaConfiguracionLineasTicket;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPieTicket;
import es.altenor.customReports.view.tabs.PestanaConfiguracionTicket;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class VentanaGestionTickets extends ShellVentanaIndependiente implements InterfaceVentanasGraficas
{

    /**
     * Text bundle for the window title and tab names.
     */
    private ResourceBundle cadenasTickets = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");
    private TabFolder pestanas;

    private TabItem pestanaConfiguracionTicket;
    private TabItem pestanaConfiguracionCabecera;
    private TabItem pestanaConfiguracionPie;
    private TabItem pestanaConfiguracionLineas;

    /**
     * Tab content objects built by crearComponentes; guardarDatos reads from all four, so any
     * save, backup or export needs them in place.
     */
    public PestanaConfiguracionTicket pestanaConfigTicket;
    public PestanaConfiguracionCabeceraTicket pestanaConfigCabecera;
    public PestanaConfiguracionPieTicket pestanaConfigPie;
    public PestanaConfiguracionLineasTicket pestanaConfigLineas;
    /**
     * Template being edited; an import replaces it but keeps its file path.
     */
    public PlantillaTicket plantilla;
    public LectorXMLDocumentos lector;

    /**
     * Set by validarVentana before it calls cerrarVentana; while false, closing deletes the backup
     * and sends the 64-bit client an empty name.
     */
    private boolean bVentanaValidada = false;

    /**
     * Without a template, one is created from the list identifier with a separator added, so on a
     * system using / the path /t and identifier 42 give /t/42.xml.
     */
    public VentanaGestionTickets(LectorXMLDocumentos lector, PlantillaTicket plantilla)
    {
        super(ConectorCustomReports.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, null, new String[] { "cerrar", "guardar",
                "importar", "exportar" });

        this.lector = lector;

        if (plantilla == null)
        {
            String rutaPlantilla = ConectorCustomReports.getStrUserTemplatesPath() + File.separator + this.lector.getIdentificadorListaDocumentos() + ".xml";
            this.plantilla = new PlantillaTicket(rutaPlantilla);
        }
        else
        {
            this.plantilla = plantilla;
        }

        shell.setText(cadenasTickets.getString("STR_TITULO_VENTANA_CONFIGURACION_PLANTILLA").trim());

        GridLayout formatoRejilla = new GridLayout();
        formatoRejilla.marginWidth = 10;
        formatoRejilla.marginHeight = 10;
        formatoRejilla.horizontalSpacing = 10;
        formatoRejilla.verticalSpacing = 10;

        shell.setLayout(formatoRejilla);

        crearComponentes();
        
        // On the 64-bit client the connector's timer listener is attached to the shell once all
        // tabs exist.
        if (ConectorCustomReports.isCliente64())
        {
            ConectorCustomReports.addListenerTemporizador(shell);
        }

    }

    /**
     * Adds the tabs in the order ticket, header, lines, footer; the header builder calls
     * setControl on its TabItem, so that item must be created before its builder runs.
     */
    private void crearComponentes()
    {
        GridData formatoTab = new GridData(GridData.FILL_HORIZONTAL);
        formatoTab.horizontalSpan = 2;

        pestanas = new TabFolder(shell, SWT.NONE);
        pestanas.setLayoutData(formatoTab);

        /*
         * Pestana configuracion del Ticket
         */
        pestanaConfiguracionTicket = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionTicket.setText(cadenasTickets.getString("STR_PESTANA_CONFIGURACION_TICKET").trim());
        pestanaConfiguracionTicket.setControl(crearPestanaConfiguracionTicket(pestanas));

        /*
         * Pestana cabecera
         */
        pestanaConfiguracionCabecera = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionCabecera.setText(cadenasTickets.getString("STR_PESTANA_CONFIGURACION_CABECERA").trim());
        pestanaConfiguracionCabecera.setControl(crearPestanaConfiguracionCabecera(pestanas));

        /*
         * Pestana Lineas
         */
        pestanaConfiguracionLineas = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionLineas.setText(cadenasTickets.getString("STR_PESTANA_CONFIGURACION_LINEAS").trim());
        pestanaConfiguracionLineas.setControl(crearPestanaConfiguracionLineas(pestanas));

        /*
         * Pestana Pie
         */
        pestanaConfiguracionPie = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionPie.setText(cadenasTickets.getString("STR_PESTANA_CONFIGURACION_PIE").trim());
        pestanaConfiguracionPie.setControl(crearPestanaConfiguracionPie(pestanas));

    }

    /**
     * Copies ticket width, section heights, side margins, character mode, sequences, line print
     * formats and the header, line and footer fields from the tabs into the given template,
     * without writing to disk.
     */
    private void guardarDatos(PlantillaTicket laPlantilla)
    {
        laPlantilla.setAnchoTicketCM(this.pestanaConfigTicket.getAncho());
        laPlantilla.setAltoCabeceraCM(this.pestanaConfigTicket.getAlto_cabecera());
        laPlantilla.setAltoPieCM(this.pestanaConfigTicket.getAlto_pie());
        laPlantilla.setAltoLineaCM(this.pestanaConfigTicket.getAlto_linea());
        laPlantilla.setMargenDerechoCM(this.pestanaConfigTicket.getMargen_derecha());
        laPlantilla.setMargenIzquierdoCM(this.pestanaConfigTicket.getMargen_izquierda());

        laPlantilla.setModoCaracter(this.pestanaConfigTicket.esModoCaracter());

        laPlantilla.setSecuencias(this.pestanaConfigTicket.getSecuencias());

        laPlantilla.setFormatoImpresionLineas(this.pestanaConfigTicket.getFormatosImpresionLineas());

        /*
         * Campos de las pestanas
         */
        laPlantilla.setCamposCabecera(pestanaConfigCabecera.getCamposAImprimir());
        laPlantilla.setCamposLineas(pestanaConfigLineas.getCamposAImprimir());
        laPlantilla.setCamposPie(pestanaConfigPie.getCamposAImprimir());

    }

    /**
     * Saves the edited template and returns the zip path, or null after logging when compression
     * fails; the XML path from grabarXML is added to the image list so the archive holds both.
     */
    protected String guardarDatosImpresion()
    {
        
        guardarDatos(plantilla);

        String strRutaPlantilla = plantilla.grabarXML(null);

        ArrayList<String> alListadoImagenes = plantilla.getListadoImagenes();
        alListadoImagenes.add(strRutaPlantilla);

        try
        {
            String strFicheroZip = null;
            
            // The zip lands in the labels temp folder on the 64-bit client and in the user
            // templates folder otherwise, named after the template, so 42.xml gives 42.zip.
            if (ConectorCustomReports.isCliente64())
            {
                strFicheroZip = ConectorCustomReports.getStrLabelsTmpPath() + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".zip";
            }
            else
            {
                strFicheroZip = ConectorCustomReports.getStrUserTemplatesPath() + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".zip";
            }

            JZip.compressFiles(strFicheroZip, alListadoImagenes);

                        
            return strFicheroZip;

        }
        catch (JZipException e)
        {
            ConectorCustomReports.sendLog(e, "Imposible comprimir imagenes y la plantilla - " + e.getMessage());
            return null;
        }

    }

    /**
     * Backs up the current tab values through a separate template on the same path, leaving
     * plantilla unchanged.
     */
    @Override
    public void backUpDatosImpresion()
    {
        PlantillaTicket plantillaBackUp = new PlantillaTicket(plantilla.getRutaFichero());
        guardarDatos(plantillaBackUp);

        plantillaBackUp.backUpXML();
    }

    private Control crearPestanaConfiguracionTicket(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);

        pestanaConfigTicket = new PestanaConfiguracionTicket(contenedor, this);

        return contenedor;
    }

    /**
     * Its early setControl call needs pestanaConfiguracionCabecera to exist already, which
     * crearComponentes ensures by creating it just before.
     */
    private Control crearPestanaConfiguracionCabecera(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);
        // Handed to its tab before it is filled: on GTK3 the TableEditor widgets of a tab filled first are
        // lost (not drawn, or a stray window) when the tab, added while the folder was unrealized, takes it.
        pestanaConfiguracionCabecera.setControl(contenedor);

        pestanaConfigCabecera = new PestanaConfiguracionCabeceraTicket(contenedor, this);

        return contenedor;
    }

    private Control crearPestanaConfiguracionPie(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);

        pestanaConfigPie = new PestanaConfiguracionPieTicket(contenedor, this);

        return contenedor;
    }

    private Control crearPestanaConfiguracionLineas(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);

        pestanaConfigLineas = new PestanaConfiguracionLineasTicket(contenedor, this);

        return contenedor;
    }

    /**
     * On a close without validation, the backup beside the template is deleted, so /t/42.xml loses
     * /t/42.backup, and the 64-bit client is sent an empty name.
     */
    @Override
    protected void cerrarVentana() 
    {
        if (!bVentanaValidada)
        {
            FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator
                    + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");
            
            if (ConectorCustomReports.isCliente64())
            {
                ConectorCustomReports.enviarEvento("", true);
            }
        }
        if (!shell.isDisposed())
            this.shell.close();
    }

 
    /**
     * Saves, reports the zip's file name to the 64-bit client, deletes the backup and closes. The
     * flag is set first so cerrarVentana treats the exit as validated and sends no second, empty
     * name.
     */
    @Override
    protected void validarVentana() 
    {
        this.bVentanaValidada = true;

        // Null when zipping failed; the 64-bit client is then sent an empty name.
        String strFichero = guardarDatosImpresion();
        
        if (ConectorCustomReports.isCliente64())
        {
            if (strFichero != null)
            {
                // Only the name is sent, so /tmp/x/42.zip becomes 42.zip.
                strFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strFichero);
            }
            else
            {
                strFichero = "";
            }
            
            ConectorCustomReports.enviarEvento(strFichero, true);
        }
        
        // En caso de que se validen los datos se eliminara el fichero de backup existente
        FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator
                + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");
        
        cerrarVentana();
    }
    
    
    /**
     * Adopts an imported template but keeps the current path, so later saves overwrite this
     * window's file; the cast throws ClassCastException for a non-ticket template. All four tabs
     * then reload their values.
     */
    @Override
    public void recargarDatosPlantillaImportada(Plantilla plantilla)
    {
        String strRuta = this.plantilla.getRutaFichero();
        this.plantilla = (PlantillaTicket) plantilla;
        this.plantilla.setRutaFichero(strRuta);

        pestanaConfigTicket.recargarValoresDePlantilla();
        pestanaConfigCabecera.recargarValoresDePlantilla();
        pestanaConfigPie.recargarValoresDePlantilla();
        pestanaConfigLineas.recargarValoresDePlantilla();
    }

    /**
     * Exports the current tab values via a fresh template on the same path, so unsaved edits go
     * out and plantilla stays as it was.
     */
    @Override
    public void exportarInformacion()
    {
        PlantillaTicket plantillaExportar = new PlantillaTicket(plantilla.getRutaFichero());
        guardarDatos(plantillaExportar);

        FuncionesImportarExportarPlantillas.exportarPlantilla(plantillaExportar);
    }

    /**
     * Hands this window to the import routine with the ticket document type.
     */
    @Override
    public void importarInformacion()
    {
        FuncionesImportarExportarPlantillas.importarPlantilla(Parametrizador.TipoDocumento.TICKET, this);
    }

    /**
     * The selection, navigation, configuration and separate-save hooks are empty in this window;
     * saving goes through validarVentana.
     */
    @Override
    public void mostrarSeleccionDirectorio() 
    {
    }

    @Override
    public void mostrarSeleccionFichero() 
    {
    }

    @Override
    public void mostrarSeleccionFicheroODirectorio() 
    {
    }

    @Override
    protected void establecerNavegacionEntreControles() 
    {
    }

    @Override
    public void configurar() 
    {
    }

    @Override
    public void guardarInformacion() 
    {
    }


}
