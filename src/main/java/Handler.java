/*
 * Runs a one-shot update of an installed application: it compares a remote version number with the
 * one stored locally and, when the remote one is higher, drives a fixed chain of boolean steps
 * while a progress dialog shows the current step. The chain downloads an instruction list into the
 * temporary update folder, reads it into memory, downloads a list of package URLs, downloads every
 * non-comment URL from it, runs each non-comment instruction line as a command, and finally copies
 * the remote version file over the local one. The first step returning false stops the chain and
 * shows the shared static error text; whatever the outcome, the application executable is then
 * launched and the process exits.
 */
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class Handler {

    //servidor de atualização e pasta de instalação (-Dupdater.url e -Dupdater.home)
    private final String updateUrl = System.getProperty("updater.url", "https://updates.example/netreset/master");
    private final String home = System.getProperty("updater.home", "C:/Program Files (x86)/NetReset");

    private final String versionUrl = updateUrl + "/version";
    private final String instructionsUrl = updateUrl + "/y4KUBm5q";
    private final String repoUrls = updateUrl + "/repo.urls";
    /**
     * Every target path under this folder is built from the last path segment of its URL, so two
     * URLs ending in the same file name get the same target path.
     */
    private final String pathUpdateTmp = home + "/bin/updates/tmp";
    private final String pathJars = home + "/bin/jar";

    private final GetDataSetData getDataSetData = new GetDataSetData();

    //armazena as instruções de script/cmd APÓS o download
    private ArrayList<String> instructionsList;

    //URL local usada pelo FilenameUtils para obter o nome do arquivo da lista de urls
    private final URL repositoryUrls = new URL(repoUrls);
    /**
     * Static and shared: steps set it before returning false, and the constructor hands it to the
     * error screen.
     */
    static String error; //mensagem de erro caso algo aconteça...
    /**
     * Versions are compared as doubles, so "1.10" parses to 1.1 and counts as lower than "1.9".
     */
    private double repoVersion, localVersion;

    public static void main(String[] args) throws MalformedURLException, InterruptedException {

        new Handler();

    }

    /**
     * The whole update runs inside the constructor; main only needs to create the object.
     */
    public Handler() throws MalformedURLException, InterruptedException {

        // Lê a versão remota e local e compara...
        checkVersion();

        // The dialog is created after checkVersion, so unparsable version text throws
        // NumberFormatException before any window appears.
        UpdaterGui updaterGui = new UpdaterGui();

        if(repoVersion > localVersion){

            //nova versão exite... portanto Iremos proceder...

            updaterGui.swapCurrentProgress("Nova Versão Disponivel!");Thread.sleep(1000);

            // The nesting keeps the order each step depends on, since every step reads files
            // written by the one before it.
            if(getInstructions()){

                updaterGui.swapCurrentProgress("Baixando informações necessarias 1/2");Thread.sleep(1000);

                if(downloadRepoUrls()){

                    updaterGui.swapCurrentProgress("Baixando informações necessarias 2/2");Thread.sleep(1000);

                    if(readUrlsAndDownload()){

                        updaterGui.swapCurrentProgress("Baixando Pacotes... Aguarde");Thread.sleep(1000);

                        if(execInstructions()){

                            updaterGui.swapCurrentProgress("Instalando Pacotes");Thread.sleep(1000);

                            if(overWriteVersion()){

                                updaterGui.swapUiStateOk(String.valueOf(repoVersion));

                            } else { updaterGui.swapUiStateError(error); }

                        } else { updaterGui.swapUiStateError(error); }

                    } else { updaterGui.swapUiStateError(error); }

                } else { updaterGui.swapUiStateError(error); }

            } else { updaterGui.swapUiStateError(error); }

        } else if(repoVersion == localVersion) {

            //sem atualização...

            updaterGui.swapUiStateOk(String.valueOf(repoVersion));

        } else {

            //versão local maior que a remota, a menos que a leitura remota tenha falhado
            if(error == null){ error = "Checking Version...\nLocal V" + localVersion + " > Remote V" + repoVersion; }

            updaterGui.swapUiStateError(error);

        }

        //Inicia o App novamente
        startApp();

    }

    /**
     * The remote text is parsed as a whole, the local side uses only the first line of the version
     * file; an empty local file makes get(0) throw.
     */
    void checkVersion(){

        repoVersion = Double.parseDouble(getDataSetData.readRemote(versionUrl));

        ArrayList<String> versionList = getDataSetData.readLocal(pathJars + "/version");

        localVersion = Double.parseDouble(versionList.get(0));

    }

    boolean getInstructions(){

        // Saved under the same name as the URL's last segment, which downloadRepoUrls reads back
        // from the same path.
        return getDataSetData.downloader(instructionsUrl, pathUpdateTmp+"/y4KUBm5q");

    }

    boolean downloadRepoUrls(){

        // Loads the instructions now so execInstructions can iterate them later; if this step
        // never ran the list stays null.
        instructionsList = getDataSetData.readLocal(pathUpdateTmp+"/y4KUBm5q");

        // The file name comes from the URL path, so ".../repo.urls" is saved as "repo.urls", the
        // same name readUrlsAndDownload reads.
        return getDataSetData.downloader(repoUrls, pathUpdateTmp+"/"+ FilenameUtils.getName(repositoryUrls.getPath()));

    }

    boolean readUrlsAndDownload(){

        try{

            ArrayList<String> urlsList = getDataSetData.readLocal(pathUpdateTmp+"/"+FilenameUtils.getName(repositoryUrls.getPath()));

            // An empty list is not a failure: there is nothing to download and the chain
            // continues.
            if(!urlsList.isEmpty()){

                System.out.println("reading urls and downloading...");

                for (String s : urlsList) {

                    // A '#' anywhere in the line skips it, not only at the start, so a URL with a
                    // fragment is skipped too.
                    if(!s.contains("#")){

                        System.out.println(s);

                        // A line that is not a valid URL, blank lines included, throws
                        // MalformedURLException and is caught below.
                        if(!getDataSetData.downloader(s, pathUpdateTmp+"/"+FilenameUtils.getName(new URL(s).getPath()))){ return false; }

                    }

                }

                return true;

            } else { return true; }

        }catch (MalformedURLException e){ e.printStackTrace(); error = "Reading URL's\n" + e.getMessage(); return false; }

    }

    boolean execInstructions(){

        try{

            // Fixed five-second pause before any command runs.
            Thread.sleep(5000);

            System.out.println("executing shell commands...");

            for (String s : instructionsList) {

                if(!s.contains("#")){
                    // Commands run one per line in file order, each with a new Command.
                    Command command = new Command();
                    System.out.println(s);
                    command.sendCommand(s);

                }
            }

            // Returns true whatever the commands did, since sendCommand's outcome is never checked
            // here.
            return true;

        }catch (InterruptedException e){ e.printStackTrace(); error = "Executing Instructions...\n" + e.getMessage();  return false; }

    }

    boolean overWriteVersion(){

        try{

            // The target name is "version", the same file checkVersion reads from pathJars, so the
            // next run sees equal versions.
            return getDataSetData.downloader(versionUrl, pathJars+"/"+FilenameUtils.getName(new URL(versionUrl).getPath()));

        }catch (MalformedURLException e){ e.printStackTrace(); error = "Over Writing Version...\n" + e.getMessage(); return false;}

    }

    void startApp(){

        try{

            Thread.sleep(2000);

            Command command = new Command();

            command.sendCommand(home + "/netreset.exe");

            // Exit only follows a successful launch call; on interruption the error is recorded
            // but never shown and the process is not ended here.
            System.exit(0);

        }catch (InterruptedException e){ e.printStackTrace(); error = "StartingApp...\n" + e.getMessage(); }
    }

}
