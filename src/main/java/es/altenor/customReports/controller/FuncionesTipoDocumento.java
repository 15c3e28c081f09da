/*
 * Maps a document type flag to a TipoDocumento constant, where each flag is one more than the
 * constant's ordinal; any unmatched flag yields TICKET.
 */
package es.altenor.customReports.controller;

import es.altenor.customReports.Parametrizador;

public class FuncionesTipoDocumento {
	public static Parametrizador.TipoDocumento getTipoDocumento(String strDocumentTypeFlag){
		// The ordinal is shifted by one, so the constant at ordinal 0 matches "1". A null flag
		// throws NullPointerException.
		if (strDocumentTypeFlag.equals(Integer.toString(Parametrizador.TipoDocumento.DOCUMENTO.ordinal()+1)))
			return Parametrizador.TipoDocumento.DOCUMENTO;
		else if(strDocumentTypeFlag.equals(Integer.toString(Parametrizador.TipoDocumento.ETIQUETAS.ordinal()+1)))
			return Parametrizador.TipoDocumento.ETIQUETAS;
		else
			return Parametrizador.TipoDocumento.TICKET;
	}

}
