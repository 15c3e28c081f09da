package es.altenor.customReports.controller.registers;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesFechas;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.model.constants.ConstantesFicherosAplicacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Clase que gestiona la relación entre las identificaciones de los ficheros que se usan para
 * descargar del servidor y sus rutas de acceso local. También gestiona el lugar
 * donde debe guardarse localmente cada fichero.
 * Se implementa bajo el patrón estructural singleton y sólo ofrece métodos de consulta y almacenamiento.
 */
public class RegistroFicherosPDFPrevisualizacion {
	
	/**
	 * Atributo para almacenar la instancia del registro que se usará durante la ejecución de la aplicación para
	 * gestionar las previsualizaciones de PDFs
	 */
	private static RegistroFicherosPDFPrevisualizacion registroFicherosDescargados = null;
	
	/**
	 * Mapa en el cual se irán almacenando las rutas locales de los recursos descargados
	 */
	private static HashMap<String,String> mapaFicherosDescargados = null;
	
	
	/**
	 * Constructor privado de la clase
	 */
	
	private RegistroFicherosPDFPrevisualizacion(){
		// The map is static but only created here, so it stays null until the first getInstance.
		// That is why every static method calls getInstance first.
		mapaFicherosDescargados = new HashMap<String,String>();
	}
	
	/**
	 * Función que permite obtener la instancia del registro gestor de las previsualizaciones
	 * @return Objeto registroFicherosDescargados que gestiona las previsualizaciones en el cliente
	 */
	public static RegistroFicherosPDFPrevisualizacion getInstance(){
		if(registroFicherosDescargados == null)
			registroFicherosDescargados = new RegistroFicherosPDFPrevisualizacion();
		return registroFicherosDescargados;
	}
	
	/**
	 * Método para registrar en el mapa el nuevo recurso descargado de su configuración según las funciones que hay montadas desde el cliente
	 * @param identificacionServidor Identificador recibido desde el servidor con el que irá asociado a la ruta de acceso que se deberá
	 * contemplar en el cliente para el guardado del recurso
	 * @return Ruta local en el cliente donde se guardará el recurso
	 */
	public static String insertarFichero(String identificacionServidor){
		getInstance();
		String ruta = new String();
		try{
			// Obtenemos el fichero de configuración con los datos para la impresión
			String ficheroImpresora = ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
			Properties prop = new Properties();
			if(FuncionesFicheros.existeFile(ficheroImpresora))
			{
				InputStream fichImpresora = new FileInputStream(ficheroImpresora);
				try{
					prop.load(fichImpresora);
				}finally{
					fichImpresora.close();
				}
				// Obtenemos la opcion que gobierna el lugar donde guardar la previsualizacion
				String opcion = prop.getProperty("almacenamiento_impresora_previsualizar");
				String lugar = prop.getProperty("directorio_almacenamiento_impresora_previsualizar");
				// A missing or non-numeric option makes parseInt throw, so the catch below uses
				// the temporary folder. 0 means the saved folder, 1 asks the user every time, and
				// 2 or any other value means the temporary PDF folder.
				int valorOpcion = Integer.parseInt(opcion);
				if(valorOpcion == 2) // Lugar temporal
					ruta = ConectorCustomReports.getStrUserPDFsTmpPath()+FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
				else
				{
					// Obtenemos el nombre del fichero a usar
					String nombreFichero = new String();
					// Como al guardar en un único lugar los nombres de los ficheros se convertirian en únicos, tenemos que diferenciarlos con un
					// nombre más completo
					nombreFichero += FuncionesFechas.obtenerFechaActual("yyyy-MM-dd") +"_"+FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
					// Only the shared folders get the yyyy-MM-dd_ prefix before the file name, so
					// a same-named file from another day keeps its own name. The temporary folder
					// keeps the bare name.
					if(valorOpcion == 0) // Lugar por defecto
						ruta = lugar+File.separator+nombreFichero;
					else if(valorOpcion == 1) // Preguntar en cada impresion
					{
						// Obtenemos la ruta del directorio para guardar la previsualizacion
						String directorio = null;
						// The dialog reopens until a non-empty folder is chosen. Cancelling
						// returns null, so the user cannot leave without picking one.
						do{
							directorio = solicitarDirectorioAlmacenamiento(lugar);
						}while(directorio == null || directorio.equals(""));
						// Una vez seleccionado el directorio, lo guardamos en el fichero de configuración como nuevo directorio de almacenamiento
						guardarLugarAlmacenamiento(directorio);
						// The chosen folder is saved before the path is built, so the next dialog
						// opens there.
						ruta = directorio + File.separator+nombreFichero;
					}
					else // En caso de valor desconocido
						ruta = ConectorCustomReports.getStrUserPDFsTmpPath()+FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
				}
			}
			else
				ruta = ConectorCustomReports.getStrUserPDFsTmpPath()+FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
		}catch(Exception e){
			// Any failure here, such as an unreadable properties file or a bad option, falls back
			// to the temporary PDF folder, so a path is always returned and registered.
			ruta = ConectorCustomReports.getStrUserPDFsTmpPath()+FuncionesFicheros.obtenerNombreFicheroConExtension(identificacionServidor);
		}
		// A repeated identificacionServidor overwrites the earlier path, and
		// getRutaFicheroEnCliente then returns only the latest one.
		mapaFicherosDescargados.put(identificacionServidor, ruta);
		return ruta;
	}
	
	/**
	 * Método que sirve para guardar el lugar indicado por el usuario con la información a editar
	 * @param direccion Path relevante del sistema de ficheros del cliente donde se almacenará cada archivo de previsualización
	 */
	private static void guardarLugarAlmacenamiento(String direccion){
		String ficheroConfiguracion = ConectorCustomReports.getStrUserHomePath() + ConstantesFicherosAplicacion.ficheroPropertiesUsuario;
		// Recuperamos las propiedades
		try{
			Properties prop = new Properties();
			if(FuncionesFicheros.existeFile(ficheroConfiguracion))
			{
				InputStream fichImpresora = new FileInputStream(ficheroConfiguracion);
				try{
					prop.load(fichImpresora);
				}finally{
					fichImpresora.close();
				}
			}
			// The whole properties file is loaded and written back so the other settings survive
			// and only this key changes. If the file does not exist, it is created holding just
			// this key.
			prop.setProperty("directorio_almacenamiento_impresora_previsualizar", direccion);
			OutputStream fichGuardar = new FileOutputStream(ficheroConfiguracion);
			try{
				prop.store(fichGuardar, null);
			}finally{
				fichGuardar.close();
			}
		}catch(Exception e){
			// The failure is only logged, and the caller still uses the chosen folder for the
			// current file.
			ConectorCustomReports.sendLog(e,"No se ha podido guardar el directorio de almacenamiento para los ficheros de previsualizacion en el fichero properties "+ficheroConfiguracion);
		}
	}
	/**
	 * Método para solicitar el lugar de almacenamiento del fichero de previsualización al usuario
	 * @param directorioRaiz Path actual por defecto del directorio de guardado de los ficheros
	 * @return Directorio seleccionado, o null si se cancela el cuadro de dialogo
	 */
	private static String solicitarDirectorioAlmacenamiento(String directorioRaiz){
		Shell shell = new Shell();
		DirectoryDialog dlg = new DirectoryDialog(shell); // Mostramos el cuadro de dialogo seleccion de la carpeta
		// Preselects the last saved folder.
		dlg.setFilterPath(directorioRaiz);
		dlg.setText("Seleccion de directorio");
		dlg.setMessage("Seleccione el directorio deseado para guardar el fichero previsualizado");
		
		// Returns null when the user cancels, which the caller's loop treats as no choice.
		try{
			return dlg.open();
		}finally{
			shell.dispose();
		}
	
	}
	/**
	 * Método que permite devolver la ruta de acceso en el cliente donde se guarda
	 * el fichero de previsualización con un nombre de fichero indicado desde el servidor.
	 * @param identificacionServidor Identificador del fichero en el servidor usado por
	 * el cliente para guardarlo en local
	 * @return Ruta local del fichero previsualizado
	 */
	public static String getRutaFicheroEnCliente(String identificacionServidor)
	{
		getInstance();

		// Returns null for an identifier never passed to insertarFichero.
		return mapaFicherosDescargados.get(identificacionServidor);
	}
}
