import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class GetDataSetData {

    //texto servido pela URL; "0" caso não seja possivel ler...
    String readRemote(String url){

        try{

            return IOUtils.toString(new URL(url), StandardCharsets.UTF_8);

        }catch (IOException e){ e.printStackTrace(); Handler.error = "Reading Remote Version...\n" + e.getMessage(); return "0"; }

    }

    //linhas do arquivo local; lista vazia caso não seja possivel ler...
    ArrayList<String> readLocal(String path){

        try{

            return new ArrayList<>(FileUtils.readLines(new File(path), StandardCharsets.UTF_8));

        }catch (IOException e){ e.printStackTrace(); return new ArrayList<>(); }

    }

    //salva o conteudo da URL no arquivo, criando as pastas que faltam
    boolean downloader(String url, String path){

        try{

            FileUtils.copyURLToFile(new URL(url), new File(path));

            return true;

        }catch (IOException e){ e.printStackTrace(); Handler.error = "Downloading " + url + "\n" + e.getMessage(); return false; }

    }

}
