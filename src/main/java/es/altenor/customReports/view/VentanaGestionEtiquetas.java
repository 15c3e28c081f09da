/*
 * Runs a modal SWT dialog for editing a label printing template, with one tab for page layout and
 * one for the fields printed on each label. The tabs are built in the constructor and hold the
 * edited values until guardarDatos copies them into a PlantillaEtiquetas, which is used for
 * saving, backup and export alike. Validating writes the template XML, zips it with its images,
 * removes the backup file and, on the 64-bit client, sends the zip's name through enviarEvento;
 * closing without validating sends an empty name there instead. The bVentanaValidada flag links
 * validarVentana to cerrarVentana, which it calls last.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesImportarExportarPlantillas;
import es.altenor.customReports.controller.XMLLoader.LectorXMLDocumentos;
import es.altenor.customReports.controller.jzip.JZip;
import es.altenor.customReports.controller.jzip.JZipException;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.interfaces.Plantilla;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;
import es.altenor.customReports.view.tabs.PestanaConfiguracionEtiqueta;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPagina;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class VentanaGestionEtiquetas extends ShellVentanaIndependiente implements InterfaceVentanasGraficas
{

    private TabFolder pestanas;
    private TabItem pestanaConfiguracionPagina;
    private TabItem pestanaConfiguracionEtiqueta;

    /**
     * Calling print dialog; it stays null when the window is opened without one, and
     * validarVentana then skips the template update.
     */
    private DialogoImpresionEtiquetas padre;

    /**
     * Tab content objects created in crearComponentes; guardarDatos reads every value from them,
     * so they must exist before any save, backup or export.
     */
    public PestanaConfiguracionPagina pestanaConfigPagina;
    public PestanaConfiguracionEtiqueta pestanaConfigEtiqueta;

    /**
     * Template being edited; an import replaces it wholesale but keeps the file path it had.
     */
    public PlantillaEtiquetas plantilla;
    public LectorXMLDocumentos listaEtiquetas;
    /**
     * Reference to this window, assigned in the constructor before crearComponentes so the tab
     * builders can pass it on.
     */
    private VentanaGestionEtiquetas ventana;

    ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");

    /**
     * Set only by validarVentana, before it calls cerrarVentana; while false, closing deletes the
     * backup file and, on the 64-bit client, reports an empty file name.
     */
    private boolean bVentanaValidada = false;

    /**
     * With no parent the dialog is owned by the connector's shell. With no template, one is
     * created from the list identifier appended directly to the user templates path, so path /t/
     * and identifier 42 give /t/42.xml.
     */
    public VentanaGestionEtiquetas(DialogoImpresionEtiquetas padre, LectorXMLDocumentos listaEtiquetas, PlantillaEtiquetas plantilla)
    {
        super(padre != null ? padre.getShell(): ConectorCustomReports.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, padre, new String[] {
                "cerrar", "guardar", "importar", "exportar" });

        if (padre != null)
        {
            this.padre = padre;
        }

        this.listaEtiquetas = listaEtiquetas;

        if (plantilla == null)
        {
            String rutaPlantilla = ConectorCustomReports.getStrUserTemplatesPath() + this.listaEtiquetas.getIdentificadorListaDocumentos() + ".xml";
            this.plantilla = new PlantillaEtiquetas(rutaPlantilla);
        }
        else
        {
            this.plantilla = plantilla;
        }

        shell.setText(cadenas.getString("STR_TITULO_VENTANA_CONFIGURACION_PLANTILLA").trim());

        // Must come before crearComponentes, whose tab builders hand ventana to the tab contents.
        ventana = this;

        GridLayout formatoRejilla = new GridLayout();
        formatoRejilla.marginWidth = 10;
        formatoRejilla.marginHeight = 10;
        formatoRejilla.horizontalSpacing = 10;
        formatoRejilla.verticalSpacing = 10;

        shell.setLayout(formatoRejilla);

        crearComponentes();
    }

    public VentanaGestionEtiquetas(LectorXMLDocumentos lector)
    {
        this(null, lector, null);
    }

    /**
     * Builds the page tab and then the label tab; the label tab builder relies on its TabItem
     * already existing. On the 64-bit client both tabs also get the connector's timer listener on
     * selection.
     */
    private void crearComponentes()
    {

        GridData formatoTab = new GridData(GridData.FILL_HORIZONTAL);
        formatoTab.horizontalSpan = 2;

        pestanas = new TabFolder(shell, SWT.NONE);
        pestanas.setLayoutData(formatoTab);

        pestanaConfiguracionPagina = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionPagina.setText(cadenas.getString("STR_PESTANA_CONFIGURACION_PAGINA").trim());
        pestanaConfiguracionPagina.setControl(crearPestanaConfiguracionPagina(pestanas));
        if (ConectorCustomReports.isCliente64())
        {
            pestanaConfiguracionPagina.addListener(SWT.Selection, ConectorCustomReports.getListenerTemporizador());
        }

        pestanaConfiguracionEtiqueta = new TabItem(pestanas, SWT.NONE);
        pestanaConfiguracionEtiqueta.setText(cadenas.getString("STR_PESTANA_CONFIGURACION_ETIQUETA").trim());
        pestanaConfiguracionEtiqueta.setControl(crearPestanaConfiguracionEtiquetas(pestanas));
        if (ConectorCustomReports.isCliente64())
        {
            pestanaConfiguracionEtiqueta.addListener(SWT.Selection, ConectorCustomReports.getListenerTemporizador());
        }
        pestanaConfiguracionEtiqueta.addListener(SWT.Selection, new Listener()
        {

            public void handleEvent(Event event)
            {
                /*
                 * Nos aseguramos de que el tamaño de la ventana es el correcto
                 */
                pestanaConfigEtiqueta.getShell().pack();
            }
        });
    }

    /**
     * Copies page format, size, paper mode, margins, the rows and columns grid with its gaps,
     * field formats and label fields from the tabs into the given template without writing to
     * disk. Callers pass the edited template or a fresh one on the same path, so one copy routine
     * serves saving, backup and export.
     */
    private void guardarDatos(PlantillaEtiquetas laPlantilla)
    {
        laPlantilla.setFormato(this.pestanaConfigPagina.getFormato());
        laPlantilla.setAnchoPaginaCM(this.pestanaConfigPagina.getAncho());
        laPlantilla.setAltoPaginaCM(this.pestanaConfigPagina.getAlto());
        laPlantilla.setPapelContinuo(this.pestanaConfigPagina.getPapelContinuo());
        laPlantilla.setModoApaisado(this.pestanaConfigPagina.getModoApaisado());

        laPlantilla.setMargen_superior_pag_CM(this.pestanaConfigPagina.getMargen_superior());
        laPlantilla.setMargen_inferior_pag_CM(this.pestanaConfigPagina.getMargen_inferior());
        laPlantilla.setMargen_izquierdo_pag_CM(this.pestanaConfigPagina.getMargen_izquierda());
        laPlantilla.setMargen_derecha_pag_CM(this.pestanaConfigPagina.getMargen_derecha());

        laPlantilla.setNumFilas(this.pestanaConfigPagina.getFilas());
        laPlantilla.setNumColumnas(this.pestanaConfigPagina.getColumnas());
        laPlantilla.setMargen_horizontal_etiquetas_CM(this.pestanaConfigPagina.getMargen_horizontal_etiquetas());
        laPlantilla.setMargen_vertical_etiquetas_CM(this.pestanaConfigPagina.getMargen_vertical_etiquetas());

        laPlantilla.setFormatoImpresionCampos(this.pestanaConfigPagina.getFormatosImpresionCampos());

        laPlantilla.setCamposEtiqueta(pestanaConfigEtiqueta.getCamposAImprimir());
    }

    /**
     * Saves the edited template and returns the zip path, or null after logging when compression
     * fails. The XML path returned by grabarXML is added to the template's image list so one
     * archive holds both.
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
            // The zip goes to the labels temp folder on the 64-bit client and to the user
            // templates folder otherwise; either way it is named after the template file, so a
            // template a/b/42.xml gives 42.zip.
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
     * Writes a backup of the current tab values through a separate template on the same path,
     * leaving plantilla itself unchanged.
     */
    @Override
    public void backUpDatosImpresion()
    {
        PlantillaEtiquetas plantillaBackUp = new PlantillaEtiquetas(plantilla.getRutaFichero());
        guardarDatos(plantillaBackUp);

        plantillaBackUp.backUpXML();
    }

    /**
     * Calls setControl on pestanaConfiguracionEtiqueta, so that TabItem must be created before
     * this runs, as crearComponentes does.
     */
    private Control crearPestanaConfiguracionEtiquetas(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);
        // Handed to its tab before it is filled: on GTK3 the TableEditor widgets of a tab filled first are
        // lost (not drawn, or a stray window) when the tab, added while the folder was unrealized, takes it.
        pestanaConfiguracionEtiqueta.setControl(contenedor);

        pestanaConfigEtiqueta = new PestanaConfiguracionEtiqueta(contenedor, ventana);

        return contenedor;
    }

    private Control crearPestanaConfiguracionPagina(TabFolder pestanas)
    {
        Composite contenedor = new Composite(pestanas, SWT.NONE);

        pestanaConfigPagina = new PestanaConfiguracionPagina(contenedor, ventana);

        return contenedor;
    }

    public void repintar()
    {
        this.shell.redraw();
    }

    /**
     * Serves both a cancelled exit and the final step of a validated one.
     */
    @Override
    protected void cerrarVentana() 
    {
        if (!bVentanaValidada)
        {
            // The backup path is the template's folder plus its base name with .backup, so
            // /t/42.xml gives /t/42.backup.
            FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator
                    + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");
            
            if (ConectorCustomReports.isCliente64())
            {
                ConectorCustomReports.enviarEvento("", true);
            }
        }
        
        // A validated close on the 64-bit client keeps the labels temp folder, because that client
        // has been sent the name of the zip written there.
        if (!bVentanaValidada || !ConectorCustomReports.isCliente64())
            FuncionesFicheros.clearFolder(ConectorCustomReports.getStrLabelsTmpPath());

        if (!shell.isDisposed())
            this.shell.close();
    }


    /**
     * Saves the template, reports it and closes. The flag is set first so the closing call treats
     * the exit as validated.
     */
    @Override
    protected void validarVentana() 
    {
        
        // Detaches the inherited key filter before the shell closes.
        shell.getDisplay().removeFilter(SWT.KeyDown, filtro);
        
        this.bVentanaValidada = true;

        // May be null if zipping failed; the rest still runs, and the 64-bit client then gets an
        // empty name.
        String strFichero = guardarDatosImpresion();

        ConectorCustomReports.sendLog("Se ha guardado el fichero " + strFichero);

        backUpDatosImpresion();

        if (ConectorCustomReports.isCliente64())
        {
            if (strFichero != null)
            {
                // Only the file name is sent, not its folder, so /tmp/labels/42.zip becomes
                // 42.zip.
                strFichero = FuncionesFicheros.obtenerNombreFicheroConExtension(strFichero);
            }
            else
            {
                strFichero = "";
            }

            ConectorCustomReports.enviarEvento(strFichero, true);
        }

        if (padre != null)
        {
            // Hands the saved template back to the calling dialog when there is one.
            padre.actualizarPlantilla(plantilla);
        }

        // En caso de que se validen los datos se eliminara el fichero de backup existente
        FuncionesFicheros.eliminaFile(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(plantilla.getRutaFichero()) + File.separator
                + FuncionesFicheros.obtenerNombreFicheroSinExtension(plantilla.getRutaFichero()) + ".backup");

        if (!ConectorCustomReports.isCliente64())
        {
            // The notification is shown only outside the 64-bit client.
            mostrarNotificacion();
        }
        
        // With the flag set, this skips the backup deletion and the empty event, and on the 64-bit
        // client keeps the temp folder that holds the zip.
        cerrarVentana();
    }

    /**
     * Takes an imported template but keeps the current file path, so later saves overwrite this
     * window's template rather than the imported file. The cast throws ClassCastException for
     * anything other than PlantillaEtiquetas. Both tabs reload their values after the field is
     * replaced.
     */
    @Override
    public void recargarDatosPlantillaImportada(Plantilla plantilla)
    {
        String strRuta = this.plantilla.getRutaFichero();
        this.plantilla = (PlantillaEtiquetas) plantilla;
        this.plantilla.setRutaFichero(strRuta);

        pestanaConfigPagina.recargarValoresDePlantilla();
        pestanaConfigEtiqueta.recargarValoresDePlantilla();
    }

    @Override
    public Shell getShell()
    {
        return this.shell;
    }

    /**
     * The selection, navigation, configuration and separate-save hooks have empty bodies here;
     * saving goes through validarVentana.
     */
    @Override
    public void mostrarSeleccionFichero() 
    {
    }

    @Override
    public void mostrarSeleccionDirectorio() 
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

    /**
     * Exports the current tab values through a fresh template on the same path, so unsaved edits
     * are exported and plantilla is left unchanged.
     */
    @Override
    public void exportarInformacion()
    {
        PlantillaEtiquetas plantillaExportar = new PlantillaEtiquetas(plantilla.getRutaFichero());
        guardarDatos(plantillaExportar);

        FuncionesImportarExportarPlantillas.exportarPlantilla(plantillaExportar);
    }

    /**
     * Passes this window to the import routine together with the labels document type.
     */
    @Override
    public void importarInformacion()
    {
        FuncionesImportarExportarPlantillas.importarPlantilla(Parametrizador.TipoDocumento.ETIQUETAS, ventana);
    }

}
