/*
 * Stand-in for the scale maker's transfer library (TransferEth.dll), which sends the PLU and
 * extra-text files to the weighing scales over Ethernet. Neither the library nor the scales can be
 * had here, so this one checks the files that Epbmtscaleautoeth wrote, as a scale would read them,
 * and writes resultlog.ini beside TransScale.ini, one line a device. Nothing is sent anywhere.
 */
#include <arpa/inet.h>
#include <stdio.h>
#include <string.h>

#define MAX_DEVICES 64
#define MAX_LINE 4096

static char devices[MAX_DEVICES][256];
static char results[MAX_DEVICES][MAX_LINE];
static int deviceCount;

static void chomp(char *line) {
    line[strcspn(line, "\r\n")] = '\0';
}

/* The result of a device, added empty when it is first seen. */
static char *resultOf(const char *deviceId) {
    int i;
    for (i = 0; i < deviceCount; i++) {
        if (strcmp(devices[i], deviceId) == 0) {
            return results[i];
        }
    }
    if (deviceCount == MAX_DEVICES) {
        return NULL;
    }
    snprintf(devices[deviceCount], sizeof devices[0], "%s", deviceId);
    results[deviceCount][0] = '\0';
    return results[deviceCount++];
}

/* Checks one input file; msg is left empty when it is good, else says what is wrong. */
static int checkFile(const char *file, char *msg, size_t size) {
    char line[MAX_LINE];
    int lineNo = 1, isPlu, commas;
    size_t length;
    const char *p;
    FILE *in = fopen(file, "rb");
    if (in == NULL) {
        return -1;
    }
    msg[0] = '\0';
    if (fgets(line, sizeof line, in) == NULL) {
        line[0] = '\0';
    }
    chomp(line);
    length = strlen(line);
    if (strncmp(line, "[MT_STAND_FIRE,", 15) != 0 || line[length - 1] != ']') {
        snprintf(msg, size, "%s line 1: no [MT_STAND_FIRE,...] command", file);
    }
    isPlu = strstr(line, ",PLU,") != NULL;
    while (msg[0] == '\0' && fgets(line, sizeof line, in) != NULL) {
        lineNo++;
        chomp(line);
        length = strlen(line);
        for (commas = 0, p = line; (p = strchr(p, ',')) != NULL; p++) {
            commas++;
        }
        if (isPlu && (commas != 14 || line[length - 1] != ',')) {
            snprintf(msg, size, "%s line %d: %d fields, expected 14 and a trailing comma", file, lineNo,
                     length > 0 && line[length - 1] == ',' ? commas : commas + 1);
        } else if (!isPlu && (commas == 0 || line[0] == ',')) {
            snprintf(msg, size, "%s line %d: expected id,text", file, lineNo);
        }
    }
    fclose(in);
    return 0;
}

/*
 * path is TransScale.ini, a line "deviceId:file" for each file to send; ScaleAddress.ini is in the
 * same folder. Returns 9999 when TransScale.ini, 9997 when ScaleAddress.ini can't be opened, 9998
 * for a device IP that is no IPv4 address, 9996 for an input file that can't be opened, else 0.
 */
int Transfer_Ethernet(const char *path) {
    char folder[MAX_LINE], name[MAX_LINE], line[MAX_LINE], msg[MAX_LINE];
    char *colon, *result;
    size_t folderLength = 0, i;
    int inDevice = 0, device;
    struct in_addr ip;
    FILE *trans, *addresses, *out;

    for (i = 0; path[i] != '\0'; i++) {
        if (path[i] == '/' || path[i] == '\\') {
            folderLength = i + 1;
        }
    }
    snprintf(folder, sizeof folder, "%.*s", (int) folderLength, path);

    trans = fopen(path, "rb");
    if (trans == NULL) {
        return 9999;
    }
    snprintf(name, sizeof name, "%sScaleAddress.ini", folder);
    addresses = fopen(name, "rb");
    if (addresses == NULL) {
        fclose(trans);
        return 9997;
    }
    while (fgets(line, sizeof line, addresses) != NULL) {
        chomp(line);
        if (line[0] == '[') {
            inDevice = strcmp(line, "[CONFIG]") != 0;
        } else if (inDevice && strncmp(line, "IP=", 3) == 0 && inet_pton(AF_INET, line + 3, &ip) != 1) {
            fclose(addresses);
            fclose(trans);
            return 9998;
        }
    }
    fclose(addresses);

    deviceCount = 0;
    while (fgets(line, sizeof line, trans) != NULL) {
        chomp(line);
        colon = strchr(line, ':');
        if (colon == NULL) {
            continue;
        }
        *colon = '\0';
        result = resultOf(line);
        if (checkFile(colon + 1, msg, sizeof msg) != 0) {
            fclose(trans);
            return 9996;
        }
        if (result != NULL && result[0] == '\0') {
            snprintf(result, MAX_LINE, "%s", msg);
        }
    }
    fclose(trans);

    snprintf(name, sizeof name, "%sresultlog.ini", folder);
    out = fopen(name, "w");
    if (out == NULL) {
        return 9997;
    }
    for (device = 0; device < deviceCount; device++) {
        fprintf(out, "%s=%s\n", devices[device], results[device][0] != '\0' ? results[device] : "SUCCEED");
    }
    fclose(out);
    return 0;
}
