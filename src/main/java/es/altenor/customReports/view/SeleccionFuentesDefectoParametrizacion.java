package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.registers.RegistroColores;
import es.altenor.customReports.model.FuenteDefectoParametrizacion;
import es.altenor.customReports.model.constants.ConstantesFicherosAplicacion;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Clase que se encarga de ofrecer una interfaz de usuario a las fuentes que se consideran por defecto para
 * aplicar a los elementos del informe que se diseñen con la aplicacion
 */
public class SeleccionFuentesDefectoParametrizacion {


    /**
     * Crea el menu superior para editar las fuentes por defecto del tipo de documento indicado
     * @param shell
     * @param tipoDocumento
     */
    public static void crearMenuSuperior (final Shell shell, final Parametrizador.TipoDocumento tipoDocumento) {
        /*Creo el menu superior*/
        Menu menu_bar = new Menu (shell, SWT.BAR);

        /*Creo el menu Configuracion global por defecto para fuentes*/
        Menu menu = new Menu(menu_bar);
        // The cascade item only opens the submenu. It has no selection handler of its own.
        MenuItem menuItem_fuente = new MenuItem(menu_bar, SWT.CASCADE);
        menuItem_fuente.setText("Configuracion global por defecto para fuentes");
        menuItem_fuente.setMenu(menu);

        /*Creo la opcion para ver la fuente por defecto para los campos de tipo texto*/
        MenuItem menu_fuenteTexto = new MenuItem(menu, SWT.NONE);
        menu_fuenteTexto.setText("Fuente para campos de tipo texto");
        menu_fuenteTexto.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The stored font is read each time the item is chosen, so the dialog always opens
                // on the currently saved value.
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO,
                                tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(shell, seleccionada, "Fuente para campos de tipo texto");
                // A null result means the dialog was cancelled or returned no family, so the
                // stored font is left as it was.
                if(nuevaFuente != null) guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, tipoDocumento);
            }
        });

        /*Creo la opcion para ver la fuente por defecto para el campo de tipo fecha*/
        MenuItem menuItem_fuenteFechas = new MenuItem(menu, SWT.NONE);
        menuItem_fuenteFechas.setText("Fuente para campos de tipo fecha");
        menuItem_fuenteFechas.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(shell, seleccionada, "Fuente para campos de tipo fecha");
                // A null result means the dialog was cancelled or returned no family, so the
                // stored font is left as it was.
                if(nuevaFuente != null) guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);
            }
        });

        /*Creo la opcion para ver la fuente por defecto para el campo de tipo numero*/
        MenuItem menuItem_fuenteNumeros = new MenuItem(menu, SWT.NONE);
        menuItem_fuenteNumeros.setText("Fuente para campos de tipo numero");
        menuItem_fuenteNumeros.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(shell, seleccionada, "Fuente para campos de tipo numero");
                // A null result means the dialog was cancelled or returned no family, so the
                // stored font is left as it was.
                if(nuevaFuente != null) guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);
            }
        });

        // This replaces any menu bar the shell already had.
        shell.setMenuBar(menu_bar);
    }


    /**
     * Crea el grupo con los elementos de configuracion de las fuentes por defecto
     * @param contenedor
     * @param tipoDocumento
     */
    public static void crearGrupoFuentesDefecto (Composite contenedor, final Parametrizador.TipoDocumento tipoDocumento) {
        /*Creo el framework para elegir las fuentes por defecto*/
        Group groupFuentes = new Group(contenedor, SWT.SHADOW_IN);
        groupFuentes.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        groupFuentes.setText("Configuracion global por defecto para fuentes");
        // There are three columns per row: description label, font box, button. Each field type
        // must add exactly these three widgets in this order, or the rows will shift.
        final GridLayout gridLayout_groupFuentes = new GridLayout(3, false);
        // The right margin and horizontal spacing leave room between the description, the font box
        // and the button.
        gridLayout_groupFuentes.marginRight = 50;
        /*El esapciado horizontal es para dejar hueco entre la descripcion del tipo de campo y este mismo*/
        gridLayout_groupFuentes.horizontalSpacing = 40;
        groupFuentes.setLayout(gridLayout_groupFuentes);

        /*Aniado en el framework la indicacion de que se esta mostrando la fuente para campos de tipo texto*/
        Label label_fuenteTexto = new Label(groupFuentes, SWT.NONE);
        label_fuenteTexto.setText("Fuente para campos de tipo texto");

        /*Aniado el cuadro que contiene la fuente elegida por defecto para campos de tipo texto*/
        final StyledText styledText_fuenteTexto = new StyledText(groupFuentes, SWT.BORDER);
        styledText_fuenteTexto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The box is display only. Its text and colour change only through the button next to it.
        styledText_fuenteTexto.setEnabled(false);
        // The background comes from RegistroColores and is not created here. Only the foreground
        // colour is disposed by this widget.
        styledText_fuenteTexto.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
        FuenteDefectoParametrizacion seleccionada =
                cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, tipoDocumento);
        // Each box owns a new Color built from the stored components. Components must be in the
        // range 0 to 255, as the SWT Color constructor requires. Display.getCurrent only returns a
        // display on the UI thread, so this method must be called from that thread.
        styledText_fuenteTexto.setForeground(new Color(Display.getCurrent(), seleccionada.iColorRojo,
                seleccionada.iColorVerde, seleccionada.iColorAzul));
        // This shows the family, then the size. For example, "Tahoma\t\t(Tamanio : 9)" for the
        // built-in default on systems other than Mac.
        styledText_fuenteTexto.setText(seleccionada.strFamilia + "\t\t(Tamanio : " +
                seleccionada.iTamanio + ")");
        /*Libero el color reservado para el texto al destruir el cuadro*/
        styledText_fuenteTexto.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                // This disposes whatever foreground is current when the box is destroyed. Each
                // replacement must therefore dispose the previous colour itself, or all but the
                // last would remain allocated.
                styledText_fuenteTexto.getForeground().dispose();
            }
        });

        /*Creo el icono adecuado para el boton auxiliar que disparara el dialogo para sacar propiedades de la fuente*/
        Image imagenBoton = ConectorCustomReports.getImage("gears.png");
        /*Aniado el boton que disparara el cuadro de dialogo*/
        Button button_fuenteTexto = new Button(groupFuentes, SWT.PUSH);
        button_fuenteTexto.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        // One image is shared by all three buttons and is not disposed in this class.
        button_fuenteTexto.setImage(imagenBoton);
        button_fuenteTexto.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The font is reloaded from the file rather than reusing the value read when the
                // group was built. This way the dialog starts from the last saved font, including
                // one saved from the menu bar.
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(button_fuenteTexto.getShell(), seleccionada,
                                "Fuente para campos de tipo texto");
                // The new font is saved first. Then the old colour is disposed before the new one
                // is set, so only one Color per box is ever allocated and left for the dispose
                // listener.
                if(nuevaFuente != null) {
                    /*Guardo la nueva fuente elegida como fuente por defecto del sistema para campos de tipo texto*/
                    guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, tipoDocumento);

                    /*Libero el color reservado anteriormente antes de asignar el nuevo*/
                    styledText_fuenteTexto.getForeground().dispose();
                    /*Monto la cadena de texto con la descripcion de la nueva fuente seleccionada */
                    styledText_fuenteTexto.setForeground(new Color(Display.getCurrent(), nuevaFuente.iColorRojo,
                            nuevaFuente.iColorVerde, nuevaFuente.iColorAzul));
                    styledText_fuenteTexto.setText(nuevaFuente.strFamilia + "\t\t(Tamanio : " +
                            nuevaFuente.iTamanio + ")");
                }
            }
        });

        /*Aniado en el framework la etiqueta de que se esta mostrando la fuente para campos de tipo numero*/
        Label label_fuenteNumero = new Label(groupFuentes, SWT.NONE);
        label_fuenteNumero.setText("Fuente para campos de tipo numero");


        /*Aniado el cuadro que contiene la fuente elegida por defecto para campos de tipo numero*/
        final StyledText styledText_fuenteNumero = new StyledText(groupFuentes, SWT.BORDER);
        styledText_fuenteNumero.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        styledText_fuenteNumero.setEnabled(false);
        styledText_fuenteNumero.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
        // This reuses the same local variable. The value read for text fields is no longer needed
        // once its box has been filled.
        seleccionada = cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);
        styledText_fuenteNumero.setForeground(new Color(Display.getCurrent(), seleccionada.iColorRojo,
                seleccionada.iColorVerde, seleccionada.iColorAzul));
        styledText_fuenteNumero.setText(seleccionada.strFamilia + "\t\t(Tamanio : " +
                seleccionada.iTamanio + ")");
        // As with the text box, this frees the number box's current foreground on disposal.
        styledText_fuenteNumero.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                styledText_fuenteNumero.getForeground().dispose();
            }
        });


        /*Aniado el boton que disparara el cuadro de dialogo*/
        Button button_fuenteNumero = new Button(groupFuentes, SWT.PUSH);
        button_fuenteNumero.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        button_fuenteNumero.setImage(imagenBoton);
        button_fuenteNumero.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(button_fuenteNumero.getShell(), seleccionada,
                                "Fuente para campos de tipo numero");
                // This follows the same order as the text button: save, dispose the old colour,
                // then set the new colour and text.
                if(nuevaFuente != null) {
                    /*Guardo la nueva fuente elegida como fuente por defecto del sistema para campos de tipo numero*/
                    guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);

                    /*Libero el color reservado anteriormente antes de asignar el nuevo*/
                    styledText_fuenteNumero.getForeground().dispose();
                    /*Monto la cadena de texto con la descripcion de la nueva fuente seleccionada */
                    styledText_fuenteNumero.setForeground(new Color(Display.getCurrent(), nuevaFuente.iColorRojo,
                            nuevaFuente.iColorVerde, nuevaFuente.iColorAzul));
                    styledText_fuenteNumero.setText(nuevaFuente.strFamilia + "\t\t(Tamanio : " +
                            nuevaFuente.iTamanio + ")");
                }
            }
        });

        /*Aniado en el framework la etiqueta de que se esta mostrando la fuente para campos de tipo fecha*/
        Label label_fuenteFecha = new Label(groupFuentes, SWT.NONE);
        label_fuenteFecha.setText("Fuente para campos de tipo fecha");

        /*Aniado el cuadro que contiene la fuente elegida por defecto para campos de tipo fecha*/
        final StyledText styledText_fuenteFecha = new StyledText(groupFuentes, SWT.BORDER);
        styledText_fuenteFecha.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        styledText_fuenteFecha.setEnabled(false);
        styledText_fuenteFecha.setBackground(RegistroColores.getColor("fondoCajaTextoDisabled"));
        seleccionada = cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);
        styledText_fuenteFecha.setForeground(new Color(Display.getCurrent(), seleccionada.iColorRojo,
                seleccionada.iColorVerde, seleccionada.iColorAzul));
        styledText_fuenteFecha.setText(seleccionada.strFamilia + "\t\t(Tamanio : " +
                seleccionada.iTamanio + ")");
        // This frees the date box's current foreground on disposal.
        styledText_fuenteFecha.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                styledText_fuenteFecha.getForeground().dispose();
            }
        });

        /*Aniado el boton que disparara el cuadro de dialogo*/
        Button button_fuenteFecha = new Button(groupFuentes, SWT.PUSH);
        button_fuenteFecha.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        button_fuenteFecha.setImage(imagenBoton);
        button_fuenteFecha.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                FuenteDefectoParametrizacion seleccionada =
                        cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);
                FuenteDefectoParametrizacion nuevaFuente =
                        abrirDialogoSeleccionFuente(button_fuenteFecha.getShell(), seleccionada,
                                "Fuente para campos de tipo fecha");
                // This follows the same order as the text button: save, dispose the old colour,
                // then set the new colour and text.
                if(nuevaFuente != null) {
                    /*Guardo la nueva fuente elegida como fuente por defecto del sistema para campos de tipo fecha*/
                    guardarNuevaFuenteDefecto(nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);

                    /*Libero el color reservado anteriormente antes de asignar el nuevo*/
                    styledText_fuenteFecha.getForeground().dispose();
                    /*Monto la cadena de texto con la descripcion de la nueva fuente seleccionada */
                    styledText_fuenteFecha.setForeground(new Color(Display.getCurrent(), nuevaFuente.iColorRojo,
                            nuevaFuente.iColorVerde, nuevaFuente.iColorAzul));
                    styledText_fuenteFecha.setText(nuevaFuente.strFamilia + "\t\t(Tamanio : " +
                            nuevaFuente.iTamanio + ")");
                }
            }
        });
    }


    /**
     * Guarda la fuente que se haya seleccionado como nueva fuente por defecto para el tipo de campo que se le
     * indica por parametro. Las fuentes por defecto se guardan por separado para cada tipo de documento
     * que se parametriza: etiquetas, ficheros comunes, tickets
     * @param nuevaFuente fuente que ha seleccionado el usuario como fuente por defecto del tipo <code>tipoCampo</code>
     * y tipo de documento <code>tipoDocumento</code>
     * @param tipoCampo tipo de campo parametrizable (si es texto es numero, o si es de tipo fecha)
     * @param tipoDocumento tipo de documento que se esta parametrizando
     *
     * @see FuenteDefectoParametrizacion
     */
    private static void guardarNuevaFuenteDefecto(FuenteDefectoParametrizacion nuevaFuente, FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE tipoCampo,
                                                  Parametrizador.TipoDocumento tipoDocumento) {
        try {
            // The load and the save build this path with the same expression. If it changes in one
            // place it must change in the other, or saved fonts will never be read back.
            String ficheroProperties = ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;

            /*Obtengo el objeto Properties del usuario*/
            Properties prop = new Properties();
            // The existing file is loaded before any key is set because store below rewrites the
            // whole file from prop. Skipping the load would erase every other user preference kept
            // in it. If the file does not exist yet, prop starts empty and store creates the file
            // with only these six keys.
            if(FuncionesFicheros.existeFile(ficheroProperties)) {
                InputStream fichPropiedades = new FileInputStream(ficheroProperties);
                try {
                    prop.load(fichPropiedades);
                } finally {
                    fichPropiedades.close();
                }
            }

            if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO) {
                // For TEXTO each document type is matched explicitly, so a type other than these
                // three writes nothing. For FECHA and NUMERO, any type other than ETIQUETAS and
                // DOCUMENTO falls into the ticket keys. cargarFuenteDefecto mirrors this exact
                // split, and both must keep matching.
                if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                    // Keys follow the pattern <atributo>_fuente_<tipoCampo>_<documento>. For
                    // example, a size 9 text font for labels is stored as
                    // tamanio_fuente_texto_etiquetas=9. Only these six values are kept, so
                    // anything else the dialog returned is not persisted.
                    prop.setProperty("familia_fuente_texto_etiquetas", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_texto_etiquetas", Integer.toString(nuevaFuente.iTamanio));
                    // The style is the SWT style bit mask as an int: SWT.NORMAL is 0, and SWT.BOLD
                    // and SWT.ITALIC can be combined. It is later passed straight back into
                    // FontData.
                    prop.setProperty("estilo_fuente_texto_etiquetas", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_texto_etiquetas", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_texto_etiquetas", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_texto_etiquetas", Integer.toString(nuevaFuente.iColorAzul));

                } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                    prop.setProperty("familia_fuente_texto_documentos", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_texto_documentos", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_texto_documentos", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_texto_documentos", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_texto_documentos", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_texto_documentos", Integer.toString(nuevaFuente.iColorAzul));
                } else if(tipoDocumento == Parametrizador.TipoDocumento.TICKET) {
                    prop.setProperty("familia_fuente_texto_tickets", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_texto_tickets", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_texto_tickets", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_texto_tickets", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_texto_tickets", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_texto_tickets", Integer.toString(nuevaFuente.iColorAzul));
                }
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA) {
                if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                    prop.setProperty("familia_fuente_fecha_etiquetas", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_fecha_etiquetas", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_fecha_etiquetas", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_fecha_etiquetas", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_fecha_etiquetas", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_fecha_etiquetas", Integer.toString(nuevaFuente.iColorAzul));
                } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                    prop.setProperty("familia_fuente_fecha_documentos", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_fecha_documentos", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_fecha_documentos", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_fecha_documentos", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_fecha_documentos", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_fecha_documentos", Integer.toString(nuevaFuente.iColorAzul));
                } else {
                    prop.setProperty("familia_fuente_fecha_tickets", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_fecha_tickets", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_fecha_tickets", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_fecha_tickets", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_fecha_tickets", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_fecha_tickets", Integer.toString(nuevaFuente.iColorAzul));
                }
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO) {
                if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                    prop.setProperty("familia_fuente_numero_etiquetas", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_numero_etiquetas", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_numero_etiquetas", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_numero_etiquetas", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_numero_etiquetas", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_numero_etiquetas", Integer.toString(nuevaFuente.iColorAzul));
                } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                    prop.setProperty("familia_fuente_numero_documentos", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_numero_documentos", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_numero_documentos", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_numero_documentos", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_numero_documentos", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_numero_documentos", Integer.toString(nuevaFuente.iColorAzul));
                } else {
                    // The key is spelled "famila_fuente_numero_tickets", and cargarFuenteDefecto
                    // reads the same spelling. Both sides must be renamed together, or a saved
                    // ticket number font will stop loading.
                    prop.setProperty("famila_fuente_numero_tickets", nuevaFuente.strFamilia);
                    prop.setProperty("tamanio_fuente_numero_tickets", Integer.toString(nuevaFuente.iTamanio));
                    prop.setProperty("estilo_fuente_numero_tickets", Integer.toString(nuevaFuente.iEstilo));
                    prop.setProperty("rojo_fuente_numero_tickets", Integer.toString(nuevaFuente.iColorRojo));
                    prop.setProperty("verde_fuente_numero_tickets", Integer.toString(nuevaFuente.iColorVerde));
                    prop.setProperty("azul_fuente_numero_tickets", Integer.toString(nuevaFuente.iColorAzul));
                }
            }

            // Properties.store writes every key held in prop, replacing the previous file
            // contents. This is why the full file was loaded first.
            OutputStream fichGuardar = new FileOutputStream(ficheroProperties);
            try {
                prop.store(fichGuardar, null);
            } finally {
                fichGuardar.close();
            }
        } catch(Exception e) {
            // Failures are only logged and never rethrown, so callers cannot tell whether the font
            // was saved. The button listeners update the on-screen description even when this save
            // failed.
            ConectorCustomReports.sendLog(e, "No se ha podido guardar la fuente seleccionada para los " +
                    "documentos parametrizados");
        }
    }


    /**
     * Carga del fichero properties del usuario la fuente que considera por defecto para el tipo de dato (numero, texto o fecha)
     * y el tipo de documento que se guarda en la configuracion del usuario
     * @param tipoCampo tipo de campo de la taula parametrizable (numero, fecha, o texto) a partir del cual se cargara la fuente
     * por defecto
     * @param tipoDocumento tipo de documento del cual se cargara la fuente (etiqueta, documento o ticket)
     *
     * @return objeto de tipo FuenteDefectoParametrizacion que contiene la descripcion de la fuente seleccionada
     * por defecto
     *
     * @see FuenteDefectoParametrizacion
     */
    public static FuenteDefectoParametrizacion cargarFuenteDefecto (FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE tipoCampo,
                                                                    Parametrizador.TipoDocumento tipoDocumento) {
        /*Obtengo el path donde estara guardado el objeto properties del usuario*/
        String ficheroProperties = ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;

		/*Obtengo el objeto de la clase Properties con la informacion del usuario*/
        Properties prop = new Properties();

        /*El fichero de preferencias del usuario se situa en el home del usuario*/
        try {
            /*Compruebo que exista el fichero*/
            if(FuncionesFicheros.existeFile(ficheroProperties)) {
                // The file exists but may not hold these keys. In that case getProperty returns
                // null, and Integer.parseInt(null) throws NumberFormatException. The catch below
                // turns that into the built-in default. A file with fonts saved for only some
                // field types therefore still yields defaults for the rest.
                InputStream fichProperties = new FileInputStream(ficheroProperties);
                try {
                    prop.load(fichProperties);
                } finally {
                    fichProperties.close();
                }

                // This is assigned by exactly one of the branches below, using the same key names
                // that guardarNuevaFuenteDefecto writes.
                FuenteDefectoParametrizacion fuenteDefecto = null;
                if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO) {
                    if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_texto_etiquetas"),
                                        Integer.parseInt(prop.getProperty("tamanio_fuente_texto_etiquetas")), Integer.parseInt(prop.getProperty("estilo_fuente_texto_etiquetas")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_texto_etiquetas")), Integer.parseInt(prop.getProperty("verde_fuente_texto_etiquetas")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_texto_etiquetas")));
                    } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_texto_documentos"),
                                        Integer.parseInt(prop.getProperty("tamanio_fuente_texto_documentos")), Integer.parseInt(prop.getProperty("estilo_fuente_texto_documentos")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_texto_documentos")), Integer.parseInt(prop.getProperty("verde_fuente_texto_documentos")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_texto_documentos")));
                    } else if(tipoDocumento == Parametrizador.TipoDocumento.TICKET) {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_texto_tickets"),
										Integer.parseInt(prop.getProperty("tamanio_fuente_texto_tickets")), Integer.parseInt(prop.getProperty("estilo_fuente_texto_tickets")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_texto_tickets")), Integer.parseInt(prop.getProperty("verde_fuente_texto_tickets")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_texto_tickets")));
                    }
                } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA) {
                    if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_fecha_etiquetas"),
                                        Integer.parseInt(prop.getProperty("tamanio_fuente_fecha_etiquetas")), Integer.parseInt(prop.getProperty("estilo_fuente_fecha_etiquetas")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_fecha_etiquetas")), Integer.parseInt(prop.getProperty("verde_fuente_fecha_etiquetas")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_fecha_etiquetas")));
                    } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_fecha_documentos"),
                                        Integer.parseInt(prop.getProperty("tamanio_fuente_fecha_documentos")), Integer.parseInt(prop.getProperty("estilo_fuente_fecha_documentos")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_fecha_documentos")), Integer.parseInt(prop.getProperty("verde_fuente_fecha_documentos")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_fecha_documentos")));
                    } else {
                        fuenteDefecto =
                                new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_fecha_tickets"),
										Integer.parseInt(prop.getProperty("tamanio_fuente_fecha_tickets")), Integer.parseInt(prop.getProperty("estilo_fuente_fecha_tickets")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_fecha_tickets")), Integer.parseInt(prop.getProperty("verde_fuente_fecha_tickets")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_fecha_tickets")));
                    }

                } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO) {
                    if(tipoDocumento == Parametrizador.TipoDocumento.ETIQUETAS) {
                        fuenteDefecto = new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_numero_etiquetas"),
                                Integer.parseInt(prop.getProperty("tamanio_fuente_numero_etiquetas")), Integer.parseInt(prop.getProperty("estilo_fuente_numero_etiquetas")),
                                Integer.parseInt(prop.getProperty("rojo_fuente_numero_etiquetas")), Integer.parseInt(prop.getProperty("verde_fuente_numero_etiquetas")),
                                Integer.parseInt(prop.getProperty("azul_fuente_numero_etiquetas")));
                    } else if(tipoDocumento == Parametrizador.TipoDocumento.DOCUMENTO) {
                        fuenteDefecto = new FuenteDefectoParametrizacion(prop.getProperty("familia_fuente_numero_documentos"),
                                Integer.parseInt(prop.getProperty("tamanio_fuente_numero_documentos")), Integer.parseInt(prop.getProperty("estilo_fuente_numero_documentos")),
                                Integer.parseInt(prop.getProperty("rojo_fuente_numero_documentos")), Integer.parseInt(prop.getProperty("verde_fuente_numero_documentos")),
                                Integer.parseInt(prop.getProperty("azul_fuente_numero_documentos")));
                    } else {
                        fuenteDefecto = new FuenteDefectoParametrizacion(prop.getProperty("famila_fuente_numero_tickets"),
										Integer.parseInt(prop.getProperty("tamanio_fuente_numero_tickets")), Integer.parseInt(prop.getProperty("estilo_fuente_numero_tickets")),
                                        Integer.parseInt(prop.getProperty("rojo_fuente_numero_tickets")), Integer.parseInt(prop.getProperty("verde_fuente_numero_tickets")),
                                        Integer.parseInt(prop.getProperty("azul_fuente_numero_tickets")));
                    }
                }
                // This return only happens when the file was read and every key for this field and
                // document type parsed.
                return fuenteDefecto;
            }
        }catch(Exception e) {
            /*Si se producen errores al tratar de cargar de cargar la fuente por defecto sencillamente devuelvo
             * la fuente que se considera por defecto*/
            FuenteDefectoParametrizacion fuenteDefecto = obtenerFuentePorDefecto(tipoCampo);
            // The fallback depends only on tipoCampo, so every document type gets the same default
            // after a read or parse error.
            return fuenteDefecto;
        }

        /*Si no existe el fichero de preferencias se devuelve la fuente que el programa
	     * considera por defecto*/
        FuenteDefectoParametrizacion fuenteDefecto = obtenerFuentePorDefecto(tipoCampo);

        // This is reached only when the preferences file does not exist, and it gives the same
        // default as the error path.
        return fuenteDefecto;
    }

    /**
     * Devuelve la fuente que se utilizrá por defecto.
     * @param tipoCampo tipo de campo de la tabla parametrizable (numero, fecha, o texto) a partir del cual se cargara la fuente
     * por defecto
     */
    private static FuenteDefectoParametrizacion obtenerFuentePorDefecto (FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE tipoCampo) {
        // The family depends only on the operating system; each branch below assigns the same
        // family to all three field types. With a tipoCampo that matches none of them, strFamilia
        // stays null.
        String strFamilia = null;
        /*La familia por defecto depende del sistema operativo*/
        if(ConectorCustomReports.esSOMac()) {
            if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO) {
                strFamilia = "Futura";
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA) {
                strFamilia = "Futura";
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO) {
                strFamilia = "Futura";
            }
        } else {
            if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO) {
                strFamilia = "Tahoma";
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA) {
                strFamilia = "Tahoma";
            } else if(tipoCampo == FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO) {
                strFamilia = "Tahoma";
            }
        }

        // Worked example: on Mac any field type gives Futura, size 9, style SWT.NONE (0, plain)
        // and colour 0,0,0 (black). On other systems it gives Tahoma with the same size, style and
        // colour.
        FuenteDefectoParametrizacion fuenteDefecto = new FuenteDefectoParametrizacion(strFamilia, 9,
				SWT.NONE, 0, 0, 0);

        return fuenteDefecto;
    }


    /**
     * Dispara el dialogo para seleccionar la fuente por defecto
     * @param shell_contenedor ventana que contendra el dialogo
     * @param seleccionada fuente ya seleccionada para que aparezca por defecto
     * @param titulo literal con el titulo de la ventana de dialogo
     *
     * @return la fuente que se ha seleccionado por el usuario
     *
     * @see FuenteDefectoParametrizacion
     */
    private static FuenteDefectoParametrizacion abrirDialogoSeleccionFuente (Shell shell_contenedor,
                                                                             FuenteDefectoParametrizacion seleccionada, String titulo) {
        /*Creo el dialogo de seleccion de fuente */
        FontDialog dlg = new FontDialog(shell_contenedor);
        // The title matches the text of the menu item or label that opened the dialog.
        dlg.setText(titulo);
        if(seleccionada != null) {
            // When a current font is passed, the dialog opens showing it and its colour. With
            // null, the dialog opens with its own defaults.
            dlg.setFontList(new FontData[]{new FontData(seleccionada.strFamilia, seleccionada.iTamanio,
                    seleccionada.iEstilo)});
            dlg.setRGB(new RGB(seleccionada.iColorRojo, seleccionada.iColorVerde, seleccionada.iColorAzul));
        }
        // FontDialog.open returns null when the user cancels. In that case nothing is created and
        // null is returned, so callers save nothing.
        if(dlg.open() != null) {
            // A Font is built from the chosen list only to read back its first FontData. The code
            // assumes the list holds at least one entry.
            Font defaultFont = new Font( shell_contenedor.getDisplay(), dlg.getFontList());
            Color defaultColor = new Color (shell_contenedor.getDisplay(), dlg.getRGB());

            FontData[] data = defaultFont.getFontData();

            /*Se carga la fuente en la fuente seleccionada*/
            if(defaultColor != null && !data[0].getName().equals("")) {
                // The height is the font size in points, as stored in iTamanio. The returned
                // object holds only plain values, with no SWT resources.
                FuenteDefectoParametrizacion fuente = new FuenteDefectoParametrizacion(data[0].getName(), data[0].getHeight(), data[0].getStyle(),
                        defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue());
                // The Font and Color are released before returning because the result keeps only
                // their numeric values. Nothing else refers to them.
                defaultFont.dispose();
                defaultColor.dispose();
                return fuente;
            } else {
                defaultFont.dispose();
                defaultColor.dispose();
                return null;
            }
        } else return null;
    }
}
