package es.altenor.customReports.controller;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.SORunner.EjecutadorProgramasSO;
import es.altenor.customReports.controller.registers.RegistroFicherosPDFPrevisualizacion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Agrupa metodos y variables estaticas para funciones comunes en el tratamiento de ficheros.
 * 
 */
public class FuncionesFicheros {
	
	/**
	 * Devuelve true si namefile es un nombre valido de fichero
	 * y existe. False en otro caso.
	 */
	public static boolean existeFile(String namefile) {
		// Also true for directories.
		File f=new File(namefile);
		return (f.exists());
	}

	/**
	 * Cierra el stream indicado si no es null, ignorando errores al cerrar.
	 */
	private static void cerrarSilenciosamente(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// se ignora
			}
		}
	}

	/*
	 * devuelve la ruta completa hasta el fichero sin el nombre del fichero
	 */
	public static String obtenerPathFicheroSinNombreFichero(String rutaFichero){

		if(rutaFichero!=null){

			File tmp = new File(rutaFichero);
			String path = tmp.getAbsolutePath();
			String nombre  =  tmp.getName();

			// Cuts the absolute path at the last occurrence of the name and keeps the trailing
			// separator: "/a/b/x.txt" gives "/a/b/". Relative paths resolve against the working
			// directory.
			return path.substring(0, path.lastIndexOf(nombre));

		} else return null;
	}
	
	/*
	 * Devuelve el nombre de un fichero sin extension
	 */
	public static String obtenerNombreFicheroSinExtension(String rutaYNombre){

	 	String tmp  =  new File(rutaYNombre).getName();
	 	String ret  =  "";
	 	// The last dot-separated token is treated as the extension. "inf.v2.pdf" gives "inf.v2",
	 	// "datos" gives "datos", ".bashrc" gives "", and "a." stays "a.".
	 	StringTokenizer st  =  new StringTokenizer(tmp,".");
	 	while (st.hasMoreTokens())
	 		ret  =  st.nextToken();

	 	if (ret.length()  ==  0) // sin tokens
	 		return tmp;

	 	// se busca la ultima aparicion del punto:
	 	int len  =  tmp.length() - ret.length()-1;
	 	if (len>0)
	 		return tmp.substring(0,len); // nombre base
	 	else if (tmp.startsWith("."))
	 		return "";
	 	else
	 		return tmp;
	}	 	
	
	/**
	 * Este metodo descomprime una plantilla zip en la ruta indicada
	 * */
	public static boolean descomprimirPlantilla (String nombreYRutaFicheroZip, String rutaDescompresion){
		ZipInputStream inputFicheroZip = null;
		// Stream de salida, se utiliza para escribir los ficheros en el disco duro
		BufferedOutputStream streamSalida = null;
		try {
			//-- Primero extraemos el zip
			int tamanoBuffer = 1024;

			// Leo el fichero ZIP, y obtengo un stream de ZipInput
			FileInputStream ficheroZIP = new FileInputStream(nombreYRutaFicheroZip);
			inputFicheroZip = new ZipInputStream(new BufferedInputStream(ficheroZIP));

			// Array de bytes temporal, que me servira para guardar los datos del fichero que voy a grabar
			byte[] data = new byte[tamanoBuffer];

			// Entrada/Salida al fichero zip
			ZipEntry entradasFicheroZip;

			// Obtener la siguiente entrada del fichero
			while((entradasFicheroZip = inputFicheroZip.getNextEntry()) != null)
			{
				// Los directorios dentro del fichero se saltan
				if (entradasFicheroZip.isDirectory())
				{
					continue;
				}

					// Creo el fichero de salida en la ruta de descompresion.
					// El fichero xml toma el nombre de la plantilla y no el de la entrada
					String entryName = entradasFicheroZip.getName();
					String nombreRutaYFichero;
					// Every .xml entry is written under the zip's base name, so "plantilla.zip"
					// yields "plantilla.xml". With several .xml entries, the last one wins.
					if (entryName.endsWith(".xml"))
					{
						nombreRutaYFichero = rutaDescompresion+File.separator;
						nombreRutaYFichero = nombreRutaYFichero+obtenerNombreFicheroSinExtension(nombreYRutaFicheroZip)+".xml";
					}
					else
					{
						// Nested entries get their parent folders created before writing.
						nombreRutaYFichero = rutaDescompresion+File.separator+entryName;
					}

					// Se saltan las entradas que quedarian fuera de la ruta de descompresion
					String rutaBase = new File(rutaDescompresion+File.separator).getCanonicalPath();
					// The trailing separator keeps a sibling folder with the same prefix, such as
					// "/tmp/out2" against "/tmp/out", from passing the check.
					if (!rutaBase.endsWith(File.separator))
						rutaBase = rutaBase+File.separator;
					if (!new File(nombreRutaYFichero).getCanonicalPath().startsWith(rutaBase))
					{
						continue;
					}
					new File(nombreRutaYFichero).getParentFile().mkdirs();
					
					FileOutputStream ficheroSalida = new FileOutputStream(nombreRutaYFichero);
					streamSalida = new BufferedOutputStream(ficheroSalida, tamanoBuffer);

					// Creo y escribo el fichero
					int count;

					// read returns -1 at the end of the current entry, not of the whole archive.
					while((count = inputFicheroZip.read(data, 0, tamanoBuffer))!= -1){
						streamSalida.write(data, 0, count);
					}

					streamSalida.flush();
					streamSalida.close();
			}

			inputFicheroZip.close();
			//ATENCION!!! NO SE COMPRUEBA QUE REALMENTE DESCOMPRIMA ALGO.
			return true;

		}
		catch(Exception e){
		    // Files already written before the failure stay on disk.
		    String msj = "Error descomprimiendo: "+nombreYRutaFicheroZip+" Causa: " + e.getMessage();
		    ConectorCustomReports.sendLog(e, msj);
		}
		finally {
			cerrarSilenciosamente(streamSalida);
			cerrarSilenciosamente(inputFicheroZip);
		}
	return false;

	}
	
	/**
	 * Abre un fichero interno a esta clase
	 */
	public static InputStream getInputStreamFromFile(String fichero){
   		// The name is relative to the classpath root, and null is returned if the resource is
   		// absent.
   		return (new FuncionesFicheros()).getClass().getClassLoader().getResourceAsStream(fichero);
    }
	
	/**
	 * copia el fichero origen en destino
	 */
	public static void copiaFile(String origen, String destino){
		File source = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		// Failures are only logged, never thrown, so the caller cannot tell whether the copy
		// happened.
		try {
			fis = new FileInputStream(origen);
			fos = new FileOutputStream(destino);
			source=new File(origen);
			// The buffer is sized to the whole file, so one read usually suffices; the loop still
			// handles short reads.
			int fileLength=(int) source.length();
			// Al menos un byte, para que read avance con ficheros vacios
			byte[] buf = new byte[Math.max(fileLength, 1)];
			int i=0;
			while ((i=fis.read(buf))!=-1){
				fos.write(buf, 0, i);
			}
			fis.close();
			fos.close();
		} catch (FileNotFoundException fnfe) {
			String msj = "Error al copiar el fichero: "+origen+" en: "+destino+" -- "+fnfe.getMessage()+" -- \n NO SE ENCONTRo EL FICHERO.";
			ConectorCustomReports.sendLog(msj);
			ConectorCustomReports.sendLog(fnfe.getMessage());
		} catch (IOException ioe) {
			String msj = "Error copiando el fichero: "+origen+" en: "+destino+" -- "+ioe.getMessage()+" -- \n PROBLEMA LEYENDO/ESCRIBIENDO.";
			ConectorCustomReports.sendLog(msj);
			ConectorCustomReports.sendLog(ioe.getMessage());
		} finally {
			cerrarSilenciosamente(fis);
			cerrarSilenciosamente(fos);
		}
	}
	
	
	/**
	 * Copies through NIO channels using a 65536-byte (1 << 16) direct buffer. Returns false on any
	 * failure.
	 */
	public static boolean copiarFicheroFast(String rutaOrigen, String rutaDestino){

		boolean correcto = true;
		File origen = new File(rutaOrigen);
		File destino = new File(rutaDestino);
		FileInputStream is = null;
		FileOutputStream fos = null;

		try{
			is = new FileInputStream(origen);
			fos = new FileOutputStream(destino);

			FileChannel canalOrigen = is.getChannel();
			FileChannel canalDestino = fos.getChannel();

			ByteBuffer buffer = ByteBuffer.allocateDirect(1 << 16);

			while(canalOrigen.read(buffer) != -1){
				// flip lets write see exactly the bytes just read, and clear lets the next read
				// fill from the start.
				buffer.flip();
				canalDestino.write(buffer);
				buffer.clear();
			}

			canalDestino.close();
			canalOrigen.close();
			is.close();
			fos.close();
		}catch(Exception e){
			String msj = "ERROR intentando copiarFast ficehro:"+rutaOrigen+" en: "+rutaDestino;
			ConectorCustomReports.sendLog(msj);
			ConectorCustomReports.sendLog(e.getMessage());
			correcto = false;
		}finally{
			// Cerrar los streams cierra tambien sus canales
			cerrarSilenciosamente(is);
			cerrarSilenciosamente(fos);
		}

		return correcto;
	}

	/**
	 * Elimina el fichero indicado
	 * 
	 * @param nomfich
	 * @return true si se ha borrado
	 */
	public static boolean eliminaFile (String nomfich){
		File source=null;
		try {
			// Surrounding spaces are trimmed. Returns false if the file is missing or is a
			// non-empty directory.
			source=new File(nomfich.trim());
			return source.delete();
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Abre el ejecutable o URL que encuentre en url
	 * con el programa por defecto del SO.
	 *
	 * Si url es un PDF se busca su ruta en el registro de ficheros de
	 * previsualizacion; si no esta, se toma de la carpeta temporal de PDFs.
	 * Se acepta directamente una extension zip con un documento pdf en su interior.
	 */
	public static void ejecutarFichero(String url, String strParametros, boolean bEsperaFin) {
		// Only trailing spaces are removed, and a null url throws.
		String urlFinal = FuncionesCadenas.rTrim(url);
		String extensionPDFComprimido = ".pdf.zip";

		if (urlFinal.endsWith(".pdf")) { // Se ha llamado con un PDF normal y corriente
    		// The preview registry is looked up by file name only; the folder given in url is
    		// ignored.
    		String directorioUsuario = RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente(obtenerNombreFicheroConExtension(url));
    		if (directorioUsuario != null) {
    			urlFinal = directorioUsuario;
    		} else { // Hay que precargar
    			// The name is appended without a separator, so the PDF temp path must end with
    			// one. The strip below relies on the same rule.
    			urlFinal = ConectorCustomReports.getStrUserPDFsTmpPath()+obtenerNombreFicheroConExtension(url);
    		}
		} else if (urlFinal.endsWith(extensionPDFComprimido)) { // Es un PDF comprimido (zip) que contiene un fichero PDF
			String directorioUsuario = RegistroFicherosPDFPrevisualizacion.getRutaFicheroEnCliente(obtenerNombreFicheroConExtension(url));
    		if (directorioUsuario != null) {
    			urlFinal = directorioUsuario;
    		} else { // Hay que precargar
    			urlFinal = ConectorCustomReports.getStrUserPDFsTmpPath()+obtenerNombreFicheroConExtension(url);
    		}
    		// Se descomprime el zip en la carpeta temporal de PDFs
    		String rutaDescompresion = ConectorCustomReports.getStrUserPDFsTmpPath();
    		if (rutaDescompresion.endsWith(File.separator)){
    			// The trailing separator is removed because descomprimirFicheroZipEnRuta adds its
    			// own: "/tmp/pdf/" becomes "/tmp/pdf".
    			rutaDescompresion = rutaDescompresion.substring(0, rutaDescompresion.lastIndexOf(File.separator));
    		}
    		descomprimirFicheroZipEnRuta(urlFinal, rutaDescompresion);
    		// Una vez que tenemos el PDF descomprimido hay que adaptar el urlFinal con el nombre del fichero descomprimido.
    		String nombreFichero = obtenerNombreFicheroConExtension(urlFinal);
    		// Dropping ".zip" gives the name of the PDF inside: "inf.pdf.zip" becomes "inf.pdf".
    		nombreFichero = nombreFichero.substring(0,nombreFichero.lastIndexOf(".zip"));
    		urlFinal = ConectorCustomReports.getStrUserPDFsTmpPath()+nombreFichero;
		}else {
			File ficheroAbsoluto = new File(urlFinal);
			// A relative path already in normalised form is resolved against the user home, so
			// "doc.txt" becomes the home path + "doc.txt".
			if (!ficheroAbsoluto.getAbsolutePath().equals(urlFinal) && urlFinal.equals(obtenerPathFichero(urlFinal))){
				urlFinal = ConectorCustomReports.getStrUserHomePath()+urlFinal;
			}	
		}
		try {
			EjecutadorProgramasSO.abrirURL(urlFinal, strParametros, bEsperaFin);
		} catch (RuntimeException e) {
			ConectorCustomReports.sendLog(e, e.getMessage());
		}
    }
	
	/*
	 * Devuelve el nombre del fichero CON extension
	 */
	public static String obtenerNombreFicheroConExtension(String rutaYNombre){

		File fichero  =  new File(rutaYNombre);
		return (fichero.getName());

	}

	/*
	 * devuelve la ruta del fichero
	 */
	public static String obtenerPathFichero(String rutaFichero){

		File tmp = new File(rutaFichero);
		return(tmp.getPath());

	}

	/**
	 * Este metodo DESCOMPRIME el fichero indicado HASTA LA RUTA PASADA POR
	 * EL PARAMETRO, conservando los nombres de las entradas.
	 */
	public static boolean descomprimirFicheroZipEnRuta (String nombreYRutaFicheroZip, String rutaDescompresion){
		ZipInputStream inputFicheroZip = null;
		// Stream de salida, se utiliza para escribir los ficheros en el disco duro
		BufferedOutputStream streamSalida = null;
		try {
			//-- Primero extraemos el zip
			int tamanoBuffer = 1024;

			// Leo el fichero ZIP, y obtengo un stream de ZipInput
			FileInputStream ficheroZIP = new FileInputStream(nombreYRutaFicheroZip);
			inputFicheroZip = new ZipInputStream(new BufferedInputStream(ficheroZIP));

			// Array de bytes temporal, que me servira para guardar los datos del fichero que voy a grabar
			byte[] data = new byte[tamanoBuffer];

			// Entrada/Salida al fichero zip
			ZipEntry entradasFicheroZip;

			// Obtener la siguiente entrada del fichero
			while((entradasFicheroZip = inputFicheroZip.getNextEntry()) != null)
			{
				// Los directorios dentro del fichero se saltan
				if (entradasFicheroZip.isDirectory())
				{
					continue;
				}

					// Creo el fichero de salida en la ruta de descompresion
					String entryName = entradasFicheroZip.getName();
					String nombreRutaYFichero;

					// Entry names keep their subfolders, unlike descomprimirPlantilla, which
					// renames .xml entries.
					nombreRutaYFichero = rutaDescompresion+File.separator+entryName;

					// Se saltan las entradas que quedarian fuera de la ruta de descompresion
					String rutaBase = new File(rutaDescompresion+File.separator).getCanonicalPath();
					if (!rutaBase.endsWith(File.separator))
						rutaBase = rutaBase+File.separator;
					if (!new File(nombreRutaYFichero).getCanonicalPath().startsWith(rutaBase))
					{
						continue;
					}
					new File(nombreRutaYFichero).getParentFile().mkdirs();

					FileOutputStream ficheroSalida = new FileOutputStream(nombreRutaYFichero);
					streamSalida = new BufferedOutputStream(ficheroSalida, tamanoBuffer);

					// Creo y escribo el fichero
					int count;
					while((count = inputFicheroZip.read(data, 0, tamanoBuffer))!= -1)
					{
						streamSalida.write(data, 0, count);
					}
					streamSalida.flush();
					streamSalida.close();
			}
			inputFicheroZip.close();
			//ATENCION!!! NO SE COMPRUEBA QUE REALMENTE DESCOMPRIMA ALGO.
			return true;
		}
		catch(Exception e){
		    String msj = "Error descomprimiendo: "+nombreYRutaFicheroZip+" Causa: " + e.getMessage();
		    ConectorCustomReports.sendLog(e, msj);
		}
		finally {
			cerrarSilenciosamente(streamSalida);
			cerrarSilenciosamente(inputFicheroZip);
		}
		return false;
	}
	
	/**
	 * Borra todos los ficheros del directorio indicado
	 * @param absolutePath
	 */
	public static void clearFolder(String absolutePath){
		
		File file = new File(absolutePath);
		// Removes direct children only. Delete results are ignored, so non-empty subfolders stay.
		// A missing path or a plain file does nothing.
		if(file.exists() && file.isDirectory()){
			
			String[] listaFichero = file.list();
			File fileTemp = null;
			
			for(int i = 0 ; i < listaFichero.length ; i++){
				
				fileTemp = new File(file, listaFichero[i]);
				fileTemp.delete();
				
			}
			
		}
		
	}
	
	/**
	 * Also returns true when the path already exists as a regular file. mkdirs creates any missing
	 * parents.
	 */
	public static boolean createFolderIfNotExists(String folderName){
		
		File file = new File(folderName);
		if(!file.exists()){
			if (!file.mkdirs()){
				ConectorCustomReports.sendLog("No se puede crear la carpeta"+file.getAbsolutePath());
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Elimina el directorio que recibe como parametro incluyendo todo su contenido.
	 *
	 * @param directorio String con la ruta del directorio a eliminar
	 */
	public static void BorrarDirectorio(String directorio) {

	 	File f = new File(directorio);

	 	// Children are deleted first because a directory cannot be deleted while it has contents.
	 	// A missing path logs the file message.
	 	if (f.isDirectory()){

	 		String[] listaFicheros = f.list();

	 		for (int i = 0; i < listaFicheros.length; i++) {

	 			String nombreFichero = listaFicheros[i];

	 			String rutayNombreFichero = directorio + File.separator + nombreFichero;

	 			BorrarDirectorio(rutayNombreFichero);
	 		}

	 		if (!f.delete()) {
	 			ConectorCustomReports.sendLog("No se pudo borrar el directorio " + f.getName());
	 		}
	 	}
	 	else {
	 		if (!f.delete()) {
	 			ConectorCustomReports.sendLog("No se pudo borrar el fichero " + f.getName());
	 		}
	 	}
	}


}
