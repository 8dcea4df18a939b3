import java.io.IOException;

public class Command {

    //inicia a linha como programa com seus argumentos, sem esperar por ele
    void sendCommand(String command){

        try{

            Runtime.getRuntime().exec(command);

        }catch (IOException e){ e.printStackTrace(); Handler.error = "Sending Command...\n" + e.getMessage(); }

    }

}
