/*
 * Builds document and signature-specimen requests, sends each through the shared controlMgr and
 * returns the reply cast to FXResultSet. Listing, deleting and download-ticket calls send
 * positional arguments to one stored procedure. The product-document list that takes an ID, and
 * manageProductDocument, instead send named ParamItem entries through the three-argument
 * RequestCmd. Uploads go out as one UPLOAD_FILE command carrying two procedure names, each
 * followed by its arguments packed into a typed string, then the file payload and the file name;
 * the product, client and general wrappers fix the document type at 2, 3 and 1 and fill the other
 * arguments with defaults.
 */
package com.zalrilio.feapp.pCommon;

import com.zalrilio.feapp.BaseWorker;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.ParamItem;
import com.zalrilio.model.RequestCmd;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;
import java.io.Serializable;

public class DocumentWorker extends BaseWorker
{
    
    public DocumentWorker(ControlManager controlMgr)
    {
        super(controlMgr);
    }
    
    /**
     * Delegates to getDocumentList with document type 2, no client code, and -1 for type, language
     * and index.
     */
    public FXResultSet getProductDocumentList(String sProductCode) throws IOException, FXFieldNotFoundException, ExtendException
    {
        return getDocumentList(2, null, sProductCode, -1, -1, -1);
    }

    /**
     * Unlike the one-argument overload, this sends named parameters to a separate product
     * procedure and includes a document ID; because nDocID is an Integer, the caller may pass
     * null, and no session ID is added.
     */
    public FXResultSet getProductDocumentList(Integer nDocID, String sProductCode) throws IOException, FXFieldNotFoundException, ExtendException
    {
        RequestCmd cmd = new RequestCmd("spProductDocumentListGet", 
                2, true);
        
        cmd.append(new ParamItem(nDocID, 4, "nDocID"));
        cmd.append(new ParamItem(sProductCode, 12, "sProductCode"));
        
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }

    public FXResultSet getClientDocumentList(String sClientCode) throws IOException, FXFieldNotFoundException, ExtendException
    {
        // Client counterpart of the product list: document type 3, client code set, product code
        // null.
        return getDocumentList(3, sClientCode, null, -1, -1, -1);
    }

    public FXResultSet getDocumentList(int nDocType,
                                             String sClientCode,
                                             String sProductCode,
                                             int nType,
                                             int nLangType,
                                             int nIndex) throws IOException, FXFieldNotFoundException, ExtendException
    {
        // The domain code is sent as null here, whereas the upload and signature-specimen list
        // methods read it from controlMgr.getDomainCode().
        String sDomainCode = null;
        
        RequestCmd cmd = new RequestCmd("spDocListGet", 2);

        // The arguments are positional, so this order must match the procedure: session, document
        // type, domain, client, product, type, language.
        cmd.append(controlMgr.getSessionID());
        cmd.append(nDocType);
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        cmd.append(sProductCode);
        // nType and nLangType go through the two-argument append with -1, the same value the list
        // wrappers pass as their default.
        cmd.append(nType, -1);
        cmd.append(nLangType, -1);

        Serializable reply = controlMgr.sendRequestReply(cmd);

        // If the reply is any other Serializable type, the cast throws ClassCastException; every
        // method in this class returns its reply this way.
        return (FXResultSet)reply;
    }


    public FXResultSet uploadDocument(int nDocType,
                                      String sProductCode,
                                      int nType,
                                      int nLangType,
                                      Object file,
                                      String sFilename,
                                      int nSort,
                                      String sDesc,
                                      String sClientCode,
                                      String sName,
                                      String sUrl) throws IOException, ExtendException, FXFieldNotFoundException
    {

        String sDomainCode = controlMgr.getDomainCode();
        
        // The command carries, in order: the path procedure name, its packed arguments, the manage
        // procedure name, its packed arguments, the file object and the file name.
        RequestCmd cmd = new RequestCmd("UPLOAD_FILE",2);

        String sSessionID = controlMgr.getSessionID();

        cmd.append("spDocPathGet");

        // Each value is prefixed with a tag (i: before String.valueOf of an int, s: before a
        // string) and joined by semicolons. For example, type 2, client "C1", product "P1", nType
        // 5 and language 1 in domain "D1" give "i:2;s:C1;s:P1;i:5;i:1;s:D1".
        String sParamGet = "i:".concat(String.valueOf(nDocType))
                               .concat(";s:").concat(Helper.nvl(sClientCode,""))
                               .concat(";s:").concat(Helper.nvl(sProductCode,""))
                               .concat(";i:").concat(String.valueOf(nType))
                               .concat(";i:").concat(String.valueOf(nLangType))
                               .concat(";s:").concat(Helper.nvl(sDomainCode,""));
                               
        cmd.append(sParamGet);

        cmd.append("spDocManage");

        // The leading slots follow deleteDocument's positional call to the same spDocManage:
        // session, then action (1 here, 3 in delete), then document type, then -1 where delete
        // passes nID. sSessionID and sFilename are concatenated without Helper.nvl, so if either
        // is null, String.concat throws NullPointerException before anything is sent.
        String sParamUpdate = "s:".concat(sSessionID)
                                  .concat(";i:")
                                  .concat(String.valueOf(1))
                                  .concat(";i:")
                                  .concat(String.valueOf(nDocType))
                                  .concat(";i:")
                                  .concat(String.valueOf(-1))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sProductCode,""))
                                  .concat(";i:")
                                  .concat(String.valueOf(nType))
                                  .concat(";i:")
                                  .concat(String.valueOf(nLangType))
                                  .concat(";s:")
                                  .concat(sFilename)
                                  .concat(";i:")
                                  .concat(String.valueOf(nSort))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sDesc,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sDomainCode,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sClientCode,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sName,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sUrl,""));
                              
        cmd.append(sParamUpdate);

        // If file is not Serializable, this cast throws ClassCastException, which also happens
        // before the request is sent.
        cmd.append((Serializable)file);

        cmd.append(sFilename);

        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }


    /**
     * The session ID comes from the caller instead of controlMgr. The ints are boxed so each
     * ParamItem holds an Integer, and sUrl is given type code -9 while sSessionID uses 12.
     */
    public FXResultSet manageProductDocument(String sSessionID, int nAction, int nDocID, int nDocType, int nLangType, String sUrl) throws IOException, ExtendException, FXFieldNotFoundException
    {
        RequestCmd cmd = new RequestCmd("spProductDocumentManage", 2, true);

        cmd.append(new ParamItem(sSessionID, 12, "sSessionID"));
        cmd.append(new ParamItem(Integer.valueOf(nAction), 4, "nAction"));
        cmd.append(new ParamItem(Integer.valueOf(nDocID), 4, "nDocID"));
        cmd.append(new ParamItem(Integer.valueOf(nDocType), 4, "nDocType"));
        cmd.append(new ParamItem(Integer.valueOf(nLangType), 4, "nLangType"));
        cmd.append(new ParamItem(sUrl, -9, "sUrl"));
        
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }

    public FXResultSet uploadProductDocument(String sProductCode,
                                      int nType,
                                      int nLangType,
                                      Object file,
                                      String sFilename,
                                      String sUrl) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Product upload: type 2, sort 1, and no description, client code or name; this is the
        // only wrapper that passes a URL.
        return uploadDocument(2,
                              sProductCode,
                              nType,
                              nLangType,
                              file,
                              sFilename,
                              1,
                              null,
                              null,
                              null,
                              sUrl);
    }


    public FXResultSet uploadClientDocument(String sClientCode,
                                            String sName,
                                            String sDesc,
                                            Object file,
                                            String sFilename) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Client upload: type 3, nType and language -1, sort 1, and no product code or URL.
        return uploadDocument(3,
                              null,
                              -1,
                              -1,
                              file,
                              sFilename,
                              1,
                              sDesc,
                              sClientCode,
                              sName,
                              null);
    }

    public FXResultSet uploadGeneralDocument(int nSort,
                                             int nLangType,
                                             Object file,
                                             String sFilename,
                                             String sDesc) throws IOException, ExtendException, FXFieldNotFoundException
    {
    
        // General upload: document type 1 with nType fixed at 9, while the caller chooses the sort
        // order and language.
        return uploadDocument(1,
                              null,
                              9,
                              nLangType,
                              file,
                              sFilename,
                              nSort,
                              sDesc,
                              null,
                              null,
                              null);
    }



    public FXResultSet deleteProductDocument(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        return deleteDocument(2, nID);
    }

    public FXResultSet deleteClientDocument(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        return deleteDocument(3, nID);
    }
    
    public FXResultSet deleteDocument(int nDocType, int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Sends action 3 positionally. The delete wrappers differ only in the document type they
        // pass (2 or 3).
        RequestCmd cmd = new RequestCmd("spDocManage",2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(3);
        cmd.append(nDocType);
        cmd.append(nID);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;

    }

    public FXResultSet getClientDocumentDownloadTicket(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        return getDocumentDownloadTicket(3, nID);
    }

    public FXResultSet getProductDocumentDownloadTicket(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        return getDocumentDownloadTicket(2, nID);
    }
    
    public FXResultSet getDocumentDownloadTicket(int nDocType,
                                                 int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // The download ticket is requested by session, document type and ID. The client and
        // product wrappers above supply type 3 and 2.
        RequestCmd cmd = new RequestCmd("spDocTicketGet",2);

        cmd.append(controlMgr.getSessionID());
        cmd.append(nDocType);
        cmd.append(nID);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }
    
    public FXResultSet uploadSignatureSpecimen(Object file,
                                               String sFilename,
                                               String sClientCode) throws IOException, ExtendException, FXFieldNotFoundException
    {

        String sDomainCode = controlMgr.getDomainCode();
        
        // Uses the same UPLOAD_FILE layout as uploadDocument, but with the signature-specimen path
        // and manage procedures, and keys on domain and client only.
        RequestCmd cmd = new RequestCmd("UPLOAD_FILE",2);

        String sSessionID = controlMgr.getSessionID();

        cmd.append("spSignatureSpecimenPathGet");

        // The nvl and concat calls are nested differently from uploadDocument, but the result has
        // the same shape. Domain "D1" and client "C9" give "s:D1;s:C9".
        String sParamGet = "s:".concat(Helper.nvl(sDomainCode,"")
                               .concat(";s:").concat(Helper.nvl(sClientCode,"")));
                               
        cmd.append(sParamGet);

        cmd.append("spSignatureSpecimenManage");

        // Sends action 1 and ID -1. Here sFilename passes through Helper.nvl, unlike in
        // uploadDocument, but sSessionID still does not.
        String sParamUpdate = "s:".concat(sSessionID)
                                  .concat(";i:")
                                  .concat(String.valueOf(1))
                                  .concat(";i:")
                                  .concat(String.valueOf(-1))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sDomainCode,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sClientCode,""))
                                  .concat(";s:")
                                  .concat(Helper.nvl(sFilename,""));
                              
        cmd.append(sParamUpdate);

        cmd.append((Serializable)file);

        cmd.append(sFilename);

        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }

    public FXResultSet getSignatureSpecimenList(String sClientCode) throws IOException, FXFieldNotFoundException, ExtendException
    {
        // This method sends the domain from controlMgr, while getDocumentList sends null in that
        // slot.
        String sDomainCode = controlMgr.getDomainCode();
        RequestCmd cmd = new RequestCmd("spSignatureSpecimenListGet", 2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(sDomainCode);
        cmd.append(sClientCode);
        Serializable reply = controlMgr.sendRequestReply(cmd);
        return (FXResultSet)reply;
    }
    
    public FXResultSet getSignatureSpecimenDownloadTicket(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Unlike getDocumentDownloadTicket, no document type is sent; only the session and the
        // specimen ID.
        RequestCmd cmd = new RequestCmd("spSignatureSpecimenTicketGet",2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(nID);
        System.out.println(nID);
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;
    }
    
    public FXResultSet deleteSignatureSpecimen(int nID) throws IOException, ExtendException, FXFieldNotFoundException
    {
        // Calls the manage procedure with action 2, whereas uploadSignatureSpecimen's packed
        // arguments carry 1; only session, action and ID are sent.
        RequestCmd cmd = new RequestCmd("spSignatureSpecimenManage",2);
        cmd.append(controlMgr.getSessionID());
        cmd.append(2);
        cmd.append(nID);
        
        Serializable reply = controlMgr.sendRequestReply(cmd);

        return (FXResultSet)reply;

    }



}
